/*
 * Runs CSVStanetModel on a small semicolon-separated network file and checks the counts, pipe
 * volume, sample figures and log details it reads back after simulate(). A second test shows that
 * a missing input doesn't fail simulate() itself, only the later reads.
 */
package eu.weldanor.simulation_plugins.stanet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the STANET stand-in at /usr/local/bin/stanet.
 */
class CSVStanetModelTest {

    @TempDir
    Path dir;

    @Test
    void simulatesCsvAndReadsTheFigures() throws IOException {
        // KNO rows are nodes, LEI rows pipes with two end nodes, a length and a diameter, VBR rows
        // customers with a load; the REM row must not be counted.
        Path csv = Files.write(dir.resolve("district.v2.csv"), List.of(
                "KNO;K1", "KNO;K2", "KNO;K3", "KNO;K4",
                "LEI;L1;K1;K2;100;0.2", "LEI;L2;K2;K3;50;0.1", "LEI;L3;K2;K4;80;0.1",
                "VBR;V1;K3;120.5", "VBR;V2;K4;80",
                "REM;not a record of the network"));
        Path snf = dir.resolve("district.snf");
        CSVStanetModel model = new CSVStanetModel(csv, snf);
        model.simulate();

        // Only the last extension is stripped, so "district.v2.csv" keeps ".v2".
        assertEquals("district.v2", model.name);
        assertEquals(4, model.nodesCount());
        assertEquals(3, model.edgesCount());
        assertEquals(2, model.customersCount());
        // pi / 4 * (0.2^2 * 100 + 0.1^2 * 50 + 0.1^2 * 80) = 4.163 m3
        assertEquals(4.163f, model.dhVolume(), 0.0005f);
        // 200.5 is the sum of both customer loads, 120.5 + 80.
        assertEquals(200.5f, model.exampleHeatFlowRate());
        assertEquals(200.5f, model.exampleHeatFlowRate2());
        assertEquals("01.01.2016 03:00", model.exampleTime());
        assertArrayEquals(new int[]{1, 0, 0}, model.stanetVersion());
        assertTrue(model.simulationCommandLineFromLog().contains("/F=\"" + csv + "\""));
        // The log is expected to hold the absolute form of the snf path.
        assertEquals(snf.toAbsolutePath().toString(), model.modelPathFromLog());
    }

    @Test
    void missingCsvLeavesNoResults() throws IOException {
        CSVStanetModel model = new CSVStanetModel(dir.resolve("missing.csv"), dir.resolve("missing.snf"));
        model.simulate();
        // The missing file only shows up here, when a result is first read.
        assertThrows(IOException.class, model::nodesCount);
    }
}
