/*
 * Checks GnuplotRunner.launch against a real gnuplot run: a valid script must leave a non-empty
 * PNG behind, and a failing script must surface as a RuntimeException that carries gnuplot's own
 * error text. Each test writes its script into a fresh JUnit temporary directory.
 */
package eu.weldanor.simulation_plugins.gnuplot;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the real gnuplot at /usr/bin/gnuplot.
 */
class GnuplotRunnerTest {

    @TempDir
    Path dir;

    @Test
    void launchWritesThePlot() throws IOException {
        Path png = dir.resolve("plot.png");
        // The output path is written into the script in single quotes, so the image lands in the
        // temporary directory where the test looks for it.
        Path script = Files.write(dir.resolve("plot.gp"),
                List.of("set terminal png", "set output '" + png + "'", "plot sin(x)"));
        GnuplotRunner.launch(script);
        assertTrue(Files.size(png) > 0);
    }

    @Test
    void scriptErrorThrowsWithGnuplotsOwnText() throws IOException {
        Path script = Files.write(dir.resolve("error.gp"), List.of("plot nosuchfunction(x)"));
        RuntimeException e = assertThrows(RuntimeException.class, () -> GnuplotRunner.launch(script));
        // The message is also passed as the failure text, so a mismatch shows what was actually
        // reported.
        assertTrue(e.getMessage().contains("undefined function: nosuchfunction"), e.getMessage());
    }
}
