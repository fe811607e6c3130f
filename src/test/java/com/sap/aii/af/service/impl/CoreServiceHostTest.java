/*
 * Starts the whole program and reads its console output for the order in which services started.
 * It also checks that the core service bound its resources.
 */
package com.sap.aii.af.service.impl;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.engine.boot.RunningProgram;

import org.junit.jupiter.api.Test;

/**
 * The program starts the core service after the messaging system and the configuration cache,
 * and the service binds the adapter resources.
 */
class CoreServiceHostTest {

    @Test
    void coreServiceStartsAfterMessagingAndCacheAndBindsItsResources() throws Exception {
        try (RunningProgram program = RunningProgram.start()) {
            String out = program.output();
            // indexOf gives -1 for a missing line, so requiring each index to be greater than the
            // one before proves that all three lines appear and in this order.
            int messaging = out.indexOf("starting service com.sap.aii.af.ms.svc");
            int cache = out.indexOf("starting service com.sap.aii.af.cpa.svc");
            int core = out.indexOf("starting service com.sap.aii.af.svc (032_service)");
            assertTrue(messaging >= 0 && cache > messaging && core > cache, out);
            assertTrue(out.contains("Bound SAPAdapterResources"), out);
            // Only the text up to the end of the "host started" line is checked, and it must not
            // name the core service.
            String started = out.substring(out.indexOf("host started"));
            assertFalse(started.substring(0, started.indexOf('\n')).contains("com.sap.aii.af.svc"), started);
        }
    }
}
