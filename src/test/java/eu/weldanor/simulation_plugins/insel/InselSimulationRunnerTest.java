/*
 * Exercises InselSimulationRunner end to end: a Handlebars template, loaded from the classpath or
 * from a file, is rendered with VALUES into a model file, the runner executes it and returns its
 * standard output as one string. Further tests feed hand-written model files to runInsel directly,
 * to check that lines with a W code are logged and dropped, that lines with an E code throw
 * InselError, and that large outputs are read without hanging.
 */
package eu.weldanor.simulation_plugins.insel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the INSEL stand-in, which prints the model as its output; it must be on the PATH.
 */
class InselSimulationRunnerTest {

    private static final String NL = System.lineSeparator();
    /**
     * The title holds quotes, an ampersand and angle brackets, so matching RENDERED proves values
     * pass through without HTML escaping.
     */
    private static final Map<String, Object> VALUES = Map.of("title", "Roof \"south\" & <east>", "value", 42.5);
    /**
     * Each line ends with the platform separator, which is what the runner is expected to return
     * on any operating system.
     */
    private static final String RENDERED = "title = Roof \"south\" & <east>" + NL + "value = 42.5" + NL;

    @TempDir
    Path dir;

    @Test
    void generatesModelFromClasspathTemplate() throws IOException {
        Path model = dir.resolve("model.insel");
        assertEquals(RENDERED, InselSimulationRunner.generateModelAndRunInsel(getClass(), "model.hbs", VALUES, model));
    }

    @Test
    void generatesModelFromTemplateFile() throws Exception {
        // Turning the resource URL into a Path only works while test resources sit unpacked on
        // disk, not inside a jar.
        Path template = Paths.get(getClass().getResource("model.hbs").toURI());
        Path model = dir.resolve("model.insel");
        assertEquals(RENDERED, InselSimulationRunner.generateModelAndRunInsel(template, VALUES, model));
    }

    @Test
    void missingTemplateEndsInIOExceptionNamingIt() {
        IOException e = assertThrows(IOException.class, () -> InselSimulationRunner.generateModelAndRunInsel(
                getClass(), "missing.hbs", VALUES, dir.resolve("model.insel")));
        // The name comes from the FileNotFoundException that TemplateUtils raises when getResource
        // finds nothing.
        assertTrue(e.getMessage().contains("missing.hbs"));
    }

    @Test
    void warningIsLoggedAndLeftOutOfTheOutput() throws IOException {
        List<String> logged = new ArrayList<>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }
            public void flush() {
            }
            public void close() {
            }
        };
        // The handler is attached to the logger named after the runner class and removed in
        // finally, so later tests don't keep collecting into this list.
        Logger logger = Logger.getLogger(InselSimulationRunner.class.getName());
        logger.addHandler(handler);
        try {
            Path model = Files.write(dir.resolve("warning.insel"), List.of("1.5", "W00001 Block 2: value out of range", "2.5"));
            // The warning line is removed while the lines around it keep their order.
            assertEquals("1.5" + NL + "2.5" + NL, InselSimulationRunner.runInsel(model));
        } finally {
            logger.removeHandler(handler);
        }
        // The logged text is "INSEL Warning. " followed by the whole warning line.
        assertEquals(List.of("INSEL Warning. W00001 Block 2: value out of range"), logged);
    }

    @Test
    void errorLineThrowsInselError() throws IOException {
        Path model = Files.write(dir.resolve("error.insel"), List.of("1.5", "E00002 Block 3: division by zero", "2.5"));
        InselError e = assertThrows(InselError.class, () -> InselSimulationRunner.runInsel(model));
        // The whole error line follows the "INSEL Error. " prefix.
        assertEquals("INSEL Error. E00002 Block 3: division by zero", e.getMessage());
    }

    @Test
    @Timeout(10)
    void readsAnOutputLargerThanThePipeBuffer() throws IOException {
        // 8760 lines of 11 to 14 characters plus a separator come to roughly 130 KB, above a
        // typical 64 KB pipe buffer; a runner that waited for the process to exit before reading
        // would block, and the timeout would fail the test.
        List<String> hours = IntStream.range(0, 8760).mapToObj(h -> h + " 1234.5678").collect(Collectors.toList());
        Path model = Files.write(dir.resolve("year.insel"), hours);
        assertEquals(String.join(NL, hours) + NL, InselSimulationRunner.runInsel(model));
    }
}
