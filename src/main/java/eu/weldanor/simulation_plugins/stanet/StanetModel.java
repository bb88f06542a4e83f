package eu.weldanor.simulation_plugins.stanet;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class represents a model which is a results from INSEL. This class
 * handles what's specific to a Stanet simulation, i.e. obtaining data from the
 * output files of STANET.
 *
 */
public class StanetModel {

    public String name;
    private Path modelPath;
    private Path appDataPath;

    /**
     * @param name name of the model
     * @param modelPath path of the Stanet model
     * @throws IOException
     */
    public StanetModel(String name, Path modelPath) throws IOException {
        this.name = name;
        this.modelPath = modelPath;
        // Each instance gets its own new temporary directory. It is passed to STANET as AppData,
        // so log and results are written there.
        this.appDataPath = Files.createTempDirectory("stanetAppData");
    }

    public Path getModelPath() {
        return modelPath;
    }

    public Path getAppDataPath() {
        return appDataPath;
    }

    /**
     * @return the model's directory, i.e. the directory of the SNF file.
     */
    public File modelDir() {
        return getModelPath().getParent().toFile();
    }

    public File logFile() {
        // These files exist only after a simulation has run with this AppData directory.
        return appDataPath.resolve("Temp/STANET.Log").toFile();
    }

    public File resultsFile() {
        return appDataPath.resolve("Temp/Old-BER.TXT").toFile();
    }

    public String log() throws IOException {
        // Read with the platform default charset.
        return readFile(this.logFile().toString(), Charset.defaultCharset());
    }

    public String results() throws IOException {
        return readFile(this.resultsFile().toString(), Charset.defaultCharset());
    }

    private String readFile(String path, Charset encoding) throws IOException {
        byte[] encoded = Files.readAllBytes(Paths.get(path));
        return new String(encoded, encoding);
    }

    /**
     * Extracts the current value of the volume for the district heating network
     * with this structure. This is extracted from the BER file resulting from
     * the last simulation on a Stanet Instance.
     *
     * @return the volume of the district heating network
     * @throws IOException
     */
    public Float dhVolume() throws IOException {
        // Accepts a comma or a dot as decimal separator, e.g. "1,25" is read as 1.25.
        return Float.parseFloat(parseResults("Netzvolumen\\s+:\\s+([\\d,\\.]+)\\s+m3", 1).replace(",", "."));
    }

    /**
     * Extracts the current number of nodes for the district heating network
     * with this structure. This is extracted from the BER file resulting from
     * the last simulation on a Stanet Instance.
     *
     * @return the number of nodes of the district heating network
     * @throws IOException
     */
    public Integer nodesCount() throws IOException {
        // Reads group 1 of the "Netz mit N Knoten, M Leitungen" line. edgesCount reads group 2 of
        // the same pattern.
        return Integer.parseInt(parseResults("\\*+\\s+Netz mit\\s+(\\d+)\\s+Knoten,\\s+(\\d+)\\s+Leitungen", 1));
    }

    /**
     * Extracts the current number of edges for the district heating network
     * with this structure. This is extracted from the BER file resulting from
     * the last simulation on a Stanet Instance.
     *
     * @return the number of edges of the district heating network
     * @throws IOException
     */
    public Integer edgesCount() throws IOException {
        return Integer.parseInt(parseResults("\\*+\\s+Netz mit\\s+(\\d+)\\s+Knoten,\\s+(\\d+)\\s+Leitungen", 2));

    }

    /**
     * Extracts the number of customers from the BER file resulting from the
     * last simulation on a Stanet Instance.
     *
     * @return the number of customers of the district heating network
     * @throws IOException
     */
    public Integer customersCount() throws IOException {
        return Integer.parseInt(parseResults("Verbraucher:\\s+(\\d+)\\s+Abnehmer", 1));
    }

    public Float exampleHeatFlowRate() throws IOException {
        // The captured text contains only digits and dots.
        return Float.parseFloat(parseResults("([\\d\\.]+)\\s+kW\\s+Gesamtabnahme nach Profil", 1).replace(",", "."));
    }

    public Float exampleHeatFlowRate2() throws IOException {
        return Float.parseFloat(parseResults("([\\d\\.]+)\\s+kW\\s+Gesamtabnahme vor Profil", 1).replace(",", "."));
    }

    public String exampleTime() throws IOException {
        return parseResults("Statistik Verbrauchszuweisung \\w+ (\\d\\d\\.\\d\\d\\.\\d\\d\\d\\d \\d\\d:\\d\\d)", 1);
    }

    public int[] stanetVersion() throws IOException {
        int[] version = new int[3];

        int i = 0;
        for (String s : this.parseResults("STANET ([\\d\\.]+)", 1).split("\\.")) {
            if (i >= version.length) {
                break;
            }
            version[i++] = Integer.parseInt(s);
        }

        return version;
    }

    public String simulationCommandLineFromLog() throws IOException {
        return this.parseLog("\\*+\\s+CommandLine\\s+:\\s+(.+)", 1);
    }

    public String modelPathFromLog() throws IOException {
        // Captures the quoted network path up to the first closing quote.
        return this.parseLog("Closing Network\\s+\"(.*?)\"", 1);
    }

    private String parseResults(String regexp, Integer group) throws IOException {
        return this.parseFileContent(this.results(), regexp, group);
    }

    private String parseLog(String regexp, Integer group) throws IOException {
        return this.parseFileContent(this.log(), regexp, group);
    }

    /**
     * Returns the requested group of the first match only, or null when nothing matches. Callers
     * that parse the result then throw.
     */
    private String parseFileContent(String content, String regexp, Integer group) throws IOException {
        Pattern p = Pattern.compile(regexp);

        Matcher m = p.matcher(content);
        String s = null;
        if (m.find()) {
            s = m.group(group);

        }
        return s;
    }

}
