/*
 * Starts an engine host from the shared exchange profile and registers an adapter framework with
 * four required adapter services, one type given twice. It then runs AlertingUtil.main and checks
 * that the workbench got registered in the directory. getAdapterTypes must yield File, JDBC and
 * SOAP once each, in sorted order.
 */
package com.sap.aii.rwb.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.rwb.agent.server.LandscapeFromDirectoryTest;
import com.sap.aii.rwb.util.RWBApplication;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.sld.XIAdapterFramework;
import com.sap.aii.utilxi.sld.XIAdapterService;
import com.sap.engine.boot.EngineHost;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * AlertingUtil's main, run while the program runs, registers the workbench in the landscape
 * directory and looks up the adapter types of the local domain's adapter engines through the
 * landscape agent; the lookup gives each type once, sorted.
 */
class AlertingUtilTest {

    @TempDir
    static Path dir;

    private static EngineHost host;

    @BeforeAll
    static void startProgram() throws Exception {
        LandscapeFromDirectoryTest.writeProfile(dir);
        System.setProperty("host.port", "0");
        if (System.getProperty("java.naming.factory.initial") == null) {
            System.setProperty("java.naming.factory.initial", "com.sap.engine.boot.naming.MemoryContextFactory");
        }
        host = new EngineHost();
        host.start();
    }

    @AfterAll
    static void stopProgram() {
        if (host != null) {
            host.stop();
        }
        AIIProperties.clearInstance();
    }

    @Test
    void mainLooksUpTheAdapterTypesOfTheDomain() throws Exception {
        XIAdapterFramework af = RWBApplication.instance().getSubSystemFactory()
                .createAfFromAiiProps("localhost", String.valueOf(host.port()), null);
        // File appears twice so the check covers duplicate removal; each service's URL is the
        // framework's URL prefix, a slash and the type.
        for (String type : new String[] {"SOAP", "File", "JDBC", "File"}) {
            af.addRequiredAdapterService(new XIAdapterService(af, type, af.getUrlPrefix() + "/" + type));
        }
        af.registerWithSld();

        // main runs with no arguments in the same JVM, so it works against the host and properties
        // set up above.
        AlertingUtil.main(new String[0]);
        assertTrue(RWBApplication.instance().isRegisteredWithSld());
        // Copying into a list compares in the iteration order of getAdapterTypes, which is what
        // checks the sorting.
        assertEquals(Arrays.asList("File", "JDBC", "SOAP"), new ArrayList<Object>(AlertingUtil.getAdapterTypes()));
    }
}
