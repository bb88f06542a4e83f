package eu.weldanor.simulation_plugins.simplified_radiosity_algorithm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * Needs the SRA stand-in installed at its Unix location.
 */
class SRARunnerTest {

    @Test
    void findsTheUnixLocation() {
        assertEquals(Paths.get("/usr/local/bin/citysim_sra"), SRARunner.findSimulator());
    }
}
