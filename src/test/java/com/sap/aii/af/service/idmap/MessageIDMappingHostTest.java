/*
 * Runs the engine host twice against one database directory to check persistence and cleanup. The
 * first run creates one expired map and one live map and reads both back. The second run starts
 * the ID-map remover at once and polls until the expired map is gone. The live map must still
 * resolve after that.
 */
package com.sap.aii.af.service.idmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sap.engine.boot.EngineHost;

import java.net.ServerSocket;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Message-ID mapping of the core service in the host: maps are kept in XI_AF_SVC_ID_MAP, and the
 * ID-map remover that the service schedules deletes the expired ones and keeps the others.
 */
class MessageIDMappingHostTest {

    @TempDir
    Path db;

    @Test
    void mapsAreFoundAndTheSchedulerRemovesExpiredOnes() throws Exception {
        // Binding port 0 lets the OS choose a free port; the socket is closed again so the host
        // can bind that port itself.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        // The database sits in the per-test temp directory, so the maps written in the first run
        // are still there after the restart.
        System.setProperty("host.db.dir", db.toString());
        EngineHost host = new EngineHost();
        host.start();
        try {
            MessageIDMapper mapper = MessageIDMapper.getInstance();
            // The first map's expiry is one minute in the past and the second's is one hour ahead,
            // so only the first is due for removal.
            mapper.createIDMap("expired-1", "inner-1", System.currentTimeMillis() - 60_000L);
            mapper.createIDMap("kept-2", "inner-2", System.currentTimeMillis() + 3_600_000L);
            assertEquals("inner-1", mapper.getMappedId("expired-1"));
            assertEquals("inner-2", mapper.getIDMapExt("kept-2").getID2());
            host.stop();

            // the remover's first run at once after the start
            System.setProperty("idmapRemover.initialDelay", "0");
            // A fresh host is needed so the service reads the zero initial delay at start.
            host = new EngineHost();
            host.start();
            mapper = MessageIDMapper.getInstance();
            // Polls every 200 ms for up to 20 seconds, since the remover runs on its own schedule.
            long end = System.currentTimeMillis() + 20_000L;
            while (mapper.getMappedId("expired-1") != null && System.currentTimeMillis() < end) {
                Thread.sleep(200);
            }
            assertNull(mapper.getMappedId("expired-1"));
            assertEquals("inner-2", mapper.getMappedId("kept-2"));
        } finally {
            // System properties live for the whole JVM, so each one is cleared to keep it out of
            // later tests.
            host.stop();
            System.clearProperty("idmapRemover.initialDelay");
            System.clearProperty("host.port");
            System.clearProperty("host.db.dir");
        }
    }
}
