/*
 * Finds the SRA executable by checking three fixed candidate paths, built once when the class
 * loads. Two are under the Windows ProgramFiles(X86) and ProgramFiles directories, and one is a
 * fixed path under /usr/local/bin. The first path that is executable is returned. If none is, the
 * candidates are logged as severe and null is returned.
 */
package eu.weldanor.simulation_plugins.simplified_radiosity_algorithm;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public abstract class SRARunner {

    private static final Path[] POSSIBLE_SIMULATOR_LOCATIONS;

    static {
        final String sraExe = "shortwave_integer.exe";
        final String simplifiedRadiosity = "SimplifiedRadiosity";
        // An unset environment variable becomes the text "null" through String.valueOf, giving a
        // relative path instead of an exception.
        POSSIBLE_SIMULATOR_LOCATIONS = new Path[]{
            Paths.get(String.valueOf(System.getenv("ProgramFiles(X86)")), simplifiedRadiosity, sraExe),
            Paths.get(String.valueOf(System.getenv("ProgramFiles")), simplifiedRadiosity, sraExe),
            Paths.get("/usr/local/bin/citysim_sra")};

    }

    /**
     * @return the path of the simulator or null if it's not found.
     */
    public static Path findSimulator() {

        for (Path p : POSSIBLE_SIMULATOR_LOCATIONS) {
            if (Files.isExecutable(p)) {
                return p;
            }
        }
        Logger.getLogger("eu.weldanor.simulation_plugins").severe("No SRA executable found at "
                + Arrays.stream(POSSIBLE_SIMULATOR_LOCATIONS)
                        .map(Path::toString).collect(Collectors.joining(" or \n")));
        // Callers must handle null themselves; unlike the INSEL lookup, no exception is thrown
        // here.
        return null;

    }

}
