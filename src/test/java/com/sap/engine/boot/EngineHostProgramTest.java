package com.sap.engine.boot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Starts the host in a separate process, so the test needs the built classes on its class path and
 * can wait up to ninety seconds for startup.
 */
class EngineHostProgramTest {

    @Test
    void programStartsServesHttpAndStopsEverythingInReverse() throws Exception {
        try (RunningProgram program = RunningProgram.start()) {
            // Jetty answers on the configured port (nothing is deployed at the root)
            int status = program.get("/").statusCode();
            // Nothing is deployed at the root, so a 404 is accepted as well as a 200.
            assertTrue(status == 404 || status == 200, "status " + status);
            // the base library's log-control page is served (after login)
            assertEquals(200, program.get("/log/ControlLog").statusCode());
            // Stopped before the output is read, so the shutdown lines are already in the log.
            assertTrue(program.stop(), "the program ends on a termination signal");
            String out = program.output();
            assertTrue(out.contains("Engine host stopped"), out);
            // the server resources started first, so they stop last
            int web = out.lastIndexOf("stopping HTTP server");
            int resources = out.lastIndexOf("stopping server resources");
            // The resources line has to come after the HTTP server line.
            assertTrue(web >= 0 && resources > web, out);
        }
    }
}
