package eu.weldanor.simulation_plugins;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Helpers shared by the simulation runners. It holds only static members.
 */
public abstract class SimulationUtils {

    /**
     * Looks through the folders of the PATH environment variable, in order.
     *
     * @param name the program's name; on Windows name.exe is looked for too
     * @return the first executable file of that name, or null if there is none
     */
    public static Path lookForProgramInPath(String name) {
        String path = System.getenv("PATH");
        if (path == null) {
            return null;
        }
        boolean windows = System.getProperty("os.name").startsWith("Windows");
        for (String dir : path.split(File.pathSeparator)) {
            for (String fileName : windows ? new String[]{name, name + ".exe"} : new String[]{name}) {
                Path candidate = Paths.get(dir, fileName);
                if (Files.isRegularFile(candidate) && Files.isExecutable(candidate)) {
                    return candidate;
                }
            }
        }
        return null;
    }
}
