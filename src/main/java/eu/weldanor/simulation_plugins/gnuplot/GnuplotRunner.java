/*
 * Runs gnuplot on a given script file and fails loudly if gnuplot reports an error. It first finds
 * an executable gnuplot by checking a fixed list of install paths, built once when the class
 * loads, and taking the first one that is executable. If none is found, it logs the list and skips
 * the run without throwing. If one is found, it runs gnuplot and merges its console output into
 * one stream. A non-zero exit becomes a RuntimeException that includes that output.
 */
package eu.weldanor.simulation_plugins.gnuplot;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public abstract class GnuplotRunner {

    private static final Path[] POSSIBLE_SIMULATOR_LOCATIONS;

    static {
        // String.valueOf turns an unset ProgramFiles variable into the text "null", so the first
        // candidate becomes a relative path rather than causing a NullPointerException.
        POSSIBLE_SIMULATOR_LOCATIONS = new Path[]{
            Paths.get(String.valueOf(System.getenv("ProgramFiles")), "gnuplot", "bin/gnuplot.exe"),
            Paths.get("/usr/bin/gnuplot")};
    }

    /**
     * @return the path of the simulator or null if it's not found.
     */
    private static Path findSimulator() {

        // Candidates are checked in array order, so the Windows location wins over /usr/bin when
        // both exist.
        for (Path p : POSSIBLE_SIMULATOR_LOCATIONS) {
            if (Files.isExecutable(p)) {
                return p;
            }
        }
        Logger.getLogger("eu.weldanor.simrunner").severe("No gnuplot executable found at "
                + Arrays.stream(POSSIBLE_SIMULATOR_LOCATIONS)
                        .map(Path::toString).collect(Collectors.joining(" or \n")));
        return null;

    }

    public static void launch(Path tmpGnuplotFile) {

        Path gnuplot = findSimulator();

        // When no executable was found, launch returns quietly; the only trace is the severe log
        // entry from findSimulator.
        if (gnuplot != null) {
            try {
                ProcessBuilder pb = new ProcessBuilder(
                        gnuplot.toString(), tmpGnuplotFile.toString());

                // Merging stderr into stdout lets a single reader collect everything gnuplot
                // prints for the error message.
                pb.redirectErrorStream(true);
                Process proc = pb.start();
                // The output is read before waiting, so gnuplot never blocks on a full pipe.
                String gnuplotOutput = new BufferedReader(
                        new InputStreamReader(proc.getInputStream())).lines()
                        .collect(Collectors.joining("\n"));
                proc.waitFor();
                if (proc.exitValue() != 0) {
                    String msg = "Something went wrong with Gnuplot :\n"
                            + gnuplotOutput;
                    Logger.getLogger("eu.weldanor.simrunner").severe(msg);
                    throw new RuntimeException(msg);
                }

            } catch (IOException | InterruptedException ex) {
                if (ex instanceof InterruptedException) {
                    // Restores the interrupt flag that waitFor cleared before rethrowing as
                    // unchecked.
                    Thread.currentThread().interrupt();
                }
                throw new RuntimeException("Gnuplot could not be run.", ex);
            }
        }
    }
}
