/*
 * Fills a Handlebars template with parameters, writes the result as an INSEL model file, runs
 * INSEL on it and returns its console output. Both public overloads only differ in where the
 * template comes from, a classpath resource next to baseClass or a file path, and both then go
 * through the private overload. The executable is looked up on the PATH and cached in a static
 * field. While output is read, warning lines are logged and left out, and the first error line
 * aborts the run with InselError.
 */
package eu.weldanor.simulation_plugins.insel;

import com.github.jknack.handlebars.Template;

import eu.weldanor.simulation_plugins.SimulationUtils;
import eu.weldanor.template.TemplateUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The InselSimulationRunner class is responsible for generating and running the
 * INSEL model.
 *
 */
public abstract class InselSimulationRunner {

    /**
     * Set only after a successful PATH lookup, so a failed lookup is not cached and is retried on
     * the next call.
     */
    private static Path inselCommand;
    private static final Logger LOGGER = Logger.getLogger(InselSimulationRunner.class.getName());

    public static String generateModelAndRunInsel(Class<?> baseClass,
            String templateName,
            Map<String, Object> parametersInselModel, Path inselModelFile) throws IOException {
        Template template = TemplateUtils.loadTemplateFromResource(baseClass, templateName);
        return generateModelAndRunInsel(template, parametersInselModel, inselModelFile);
    }

    public static String generateModelAndRunInsel(
            Path templatePath,
            Map<String, Object> parametersInselModel, Path inselModelFile) throws IOException {
        Template template = TemplateUtils.loadTemplate(templatePath);
        return generateModelAndRunInsel(template, parametersInselModel, inselModelFile);
    }

    private static String generateModelAndRunInsel(
            Template template,
            Map<String, Object> parametersInselModel, Path inselModelFile) throws IOException {

        // Files.write with no options creates or truncates the model file; the text is encoded
        // with the platform default charset.
        Files.write(inselModelFile, template.apply(parametersInselModel).getBytes());
        // The filename shown in the log is the template's name, not the generated model path.
        LOGGER.info(String.format("INSEL model file '%s' generated from '%s'.", inselModelFile, template.filename()));
        return runInsel(inselModelFile);
    }

    public static Path findSimulator() {
        if (inselCommand == null) {
            Path inselInPath = SimulationUtils.lookForProgramInPath("insel");
            if (inselInPath == null) {
                String msg = "No INSEL executable found in path. ";
                LOGGER.severe(msg);
                throw new RuntimeException(msg);
            }
            inselCommand = inselInPath;
            return inselInPath;
        }

        return inselCommand;

    }

    public static String runInsel(Path inselModel) {

        Path pathToInsel = findSimulator();

        String inselOutput = "";

        // Without MULTILINE, ^ and $ bind to the single line being tested, so "E12345 bad input"
        // matches while "xE12345 ..." or "E1234 ..." does not.
        Pattern errorPattern = Pattern.compile("^E\\d{5} .*?$");
        Pattern warningPattern = Pattern.compile("^W\\d{5} .*?$");

        try {
            // toRealPath makes the model path absolute and throws IOException if the file does not
            // exist; that exception ends up as the generic RuntimeException below.
            ProcessBuilder pb = new ProcessBuilder(
                    pathToInsel.toString(), inselModel.toRealPath().toString());
            pb.redirectErrorStream(true);
            Process proc = pb.start(); // Simulate

            // The output is read before waiting, so INSEL never blocks on a full pipe.
            BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));

            StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {

                Matcher warningMatcher = warningPattern.matcher(line);
                Matcher errorMatcher = errorPattern.matcher(line);

                // Warnings are tested first, but since the two patterns start with different
                // letters, a line can never match both.
                if (warningMatcher.find()) {
                    LOGGER.warning("INSEL Warning. " + line);

                } else if (errorMatcher.find()) {
                    LOGGER.severe("INSEL Error. " + line);
                    // We don't keep the output in case of Error, for now.
                    throw new InselError("INSEL Error. " + line);
                } else {
                    // We exclude warnings and errors from the output
                    builder.append(line);
                    // Kept lines are joined with the platform line separator, so the returned text
                    // ends with one.
                    builder.append(System.getProperty("line.separator"));
                }

            }
            inselOutput = builder.toString();
            proc.waitFor();
            // A non-zero exit throws, and the output collected so far is not returned.
            if (proc.exitValue() != 0) {
                throw new RuntimeException("INSEL didn't exit properly.");
            }

        } catch (IOException | InterruptedException ex) {
            // I/O failures and interruptions get the same message as a bad exit, without the cause
            // attached.
            throw new RuntimeException("INSEL didn't exit properly.");

        }

        return inselOutput;

    }

}
