/*
 * Starts an engine host on a free port and writes that same port into the profile as the
 * workbench's HTTP port, so the workbench component read from the profile points at this host.
 * Pinging and self-testing it must both give OK. A framework built for a port where nothing
 * listens must fail its ping, be reported unavailable and keep status UNDEFINED.
 */
package com.sap.aii.rwb.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.rwb.agent.server.LandscapeFromDirectoryTest;
import com.sap.aii.rwb.exceptions.OperationFailedException;
import com.sap.aii.rwb.util.RWBApplication;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.rtcheck.base.PingResponse;
import com.sap.aii.utilxi.rtcheck.base.TestResult;
import com.sap.engine.boot.EngineHost;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The workbench pings and self-tests a component over HTTP at the runtime-check path the
 * landscape directory names (here the workbench's own runtime check, served by the host) and
 * reports its answer; a component nobody answers for is reported as not available.
 */
class ComponentPingTest {

    @TempDir
    static Path dir;

    private static EngineHost host;

    @BeforeAll
    static void startProgram() throws Exception {
        int port;
        // The port comes from a socket closed at once, then serves both the profile and the host.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        LandscapeFromDirectoryTest.writeProfile(dir, "com.sap.aii.connect.rwb.httpport", String.valueOf(port),
                "com.sap.aii.rwb.serviceuser.language", "EN");
        System.setProperty("host.port", String.valueOf(port));
        if (System.getProperty("java.naming.factory.initial") == null) {
            System.setProperty("java.naming.factory.initial", "com.sap.engine.boot.naming.MemoryContextFactory");
        }
        host = new EngineHost();
        host.start();
        // Called after the host is up, so the workbench settings are built again from the profile
        // just written.
        RWBApplication.instance().redoInit();
    }

    @AfterAll
    static void stopProgram() {
        if (host != null) {
            host.stop();
        }
        // Resets host.port to 0 instead of clearing it, so a host started by a later test class
        // picks its own port.
        System.setProperty("host.port", "0");
        AIIProperties.clearInstance();
    }

    @Test
    void pingAndSelfTestReachTheComponent() throws Exception {
        XIRuntimeWorkbench rwb = new XIRuntimeWorkbench(RWBApplication.instance().getRwb());
        // The runtime-check URL is the profile's host and port, the context root rwb and the path
        // rtc.
        assertEquals("http://localhost:" + host.port() + "/rwb/rtc", rwb.getRtcURL());

        PingResponse ping = rwb.ping(Locale.ENGLISH);
        assertEquals(TestResult.OK, ping.getResult(), ping.toString());
        assertEquals("RWB", ping.get("Name"));
        assertTrue(rwb.isAvailable());

        TestResult selftest = rwb.selftest(Locale.ENGLISH);
        assertEquals(TestResult.OK, selftest.getOverallResult(), selftest.toString());
    }

    @Test
    void unreachableComponentIsReportedAsSuch() throws Exception {
        int closed;
        // A port freed just before use, so nothing listens on it when the ping is sent.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        XIAdapterFramework af = new XIAdapterFramework(RWBApplication.instance().getSubSystemFactory()
                .createAfFromAiiProps("localhost", String.valueOf(closed), null));
        // The failed ping surfaces as OperationFailedException, after which the framework counts
        // as unavailable and its status stays UNDEFINED rather than becoming an error result.
        assertThrows(OperationFailedException.class, () -> af.ping(Locale.ENGLISH));
        assertFalse(af.isAvailable());
        assertEquals(TestResult.UNDEFINED, af.getStatus());
    }
}
