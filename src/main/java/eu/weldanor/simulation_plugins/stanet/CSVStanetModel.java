package eu.weldanor.simulation_plugins.stanet;

import java.io.IOException;
import java.nio.file.Path;

/**
 * This class represents a model which is a results from INSEL. This class
 * handles what's specific to a Stanet simulation, i.e. obtaining data from the
 * output files of STANET.
 *
 */
public class CSVStanetModel extends StanetModel {

    public Path csvModelPath;

    /**
     * @param csvPath CSV input of Stanet
     * @param modelPath path of the Stanet model
     * @throws IOException
     */
    public CSVStanetModel(Path csvPath, Path modelPath) throws IOException {
        // Placeholder name, replaced below by the CSV file name.
        super("UnkownNameYet", modelPath);

        this.csvModelPath = csvPath;

        this.name = csvModelPath.getFileName().toString();
        // Strips only the last extension, e.g. "net.v2.csv" becomes "net.v2". A name without a dot
        // is kept whole.
        int idx = name.lastIndexOf('.');
        if (idx >= 0) {
            name = name.substring(0, idx);
        }
    }

    public void simulate() throws IOException {
        StanetSimulationRunner.runStanetwithCSV(this);
    }

}
