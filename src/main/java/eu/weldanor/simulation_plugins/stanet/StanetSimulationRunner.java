package eu.weldanor.simulation_plugins.stanet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * The StanetSimulationRunner class is responsible for starting the Stanet process for
 * a given model.
 *
 */
public class StanetSimulationRunner {

    private static final String[] possible_simulator_locations = {
        System.getenv("ProgramFiles(X86)") + "/STANET/BIN/STANET32.exe",
        System.getenv("ProgramFiles") + "/STANET/BIN/STANET64.exe",
        "/usr/local/bin/stanet"};

    /**
     * @return the path of the simulator or null if it's not found.
     */
    public static String findSimulator() {

        // Every candidate is checked, so when several exist the last one in the array wins.
        String found_simulator = null;

        for (String s : possible_simulator_locations) {

            if (new File(s).isFile()) {
                found_simulator = s;
            }
        }

        // Null when no candidate exists as a regular file.
        return found_simulator;
    }

    /**
     * Static function to start a Stanet simulation for a CSV model. The app data
     * folder of the model is passed with /AppData, and the command is finished
     * by the flag "/B" to run in batch mode.
     *
     * @param stanetModel
     * @throws IOException
     */
    public static void runStanetwithCSV(CSVStanetModel stanetModel) throws IOException {

        String simulator = findSimulator();
        if (simulator == null) {
            throw new FileNotFoundException("No STANET executable found.");
        }
        // Each path value is wrapped in literal quotes, and the /MED date is fixed. "/B" runs
        // STANET in batch mode.
        ProcessBuilder pb = new ProcessBuilder(
                simulator, "/X=\"$StanetCSV\"", "/M=F", "/MED=01.01.2016_03:00",
                "/F=\"" + stanetModel.csvModelPath.toString() + "\"", // path to *.CSV
                "/N=\"" + stanetModel.getModelPath().toAbsolutePath().toString() + "\"", // path to results *.snf 
                "/AppData=\"" + stanetModel.getAppDataPath().toString() + "\"",
                "/B");

        // STANET's output is not read, so it is discarded rather than left to fill a pipe.
        pb.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD);
        Process proc = pb.start(); // Simulate
        try {
            // Blocks until STANET ends. The exit code is not read.
            proc.waitFor();

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Interrupted while waiting for STANET.");
        }

    }

}
