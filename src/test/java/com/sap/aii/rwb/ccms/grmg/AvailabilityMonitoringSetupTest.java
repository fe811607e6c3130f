/*
 * A profile naming the output folder is written, and the back-end is pointed at a description file
 * from the test resources. The RWB application is then initialized, and a subsystem from
 * createAfFromAiiProps for localhost port 50000 is registered. Scenarios are generated with a
 * fixed user and password. The check covers both the written customizing file and the HTTP
 * destinations the back-end now holds.
 */
package com.sap.aii.rwb.ccms.grmg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.rwb.agent.server.LandscapeFromDirectoryTest;
import com.sap.aii.rwb.util.RWBApplication;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.sld.SubSystemFactory;
import com.sap.mw.jco.StandInBackend;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The availability-monitoring setup creates a monitoring destination in the integration server
 * (over RFC, here the back-end stand-in) for each Java subsystem in the landscape directory and
 * writes the customizing file grmg_xi_cust.xml into the folder the setting names.
 */
class AvailabilityMonitoringSetupTest {

    @TempDir
    Path dir;

    @AfterEach
    void forgetProperties() {
        // AIIProperties keeps a process-wide instance, so clearing it after each test stops this
        // profile from reaching later tests.
        AIIProperties.clearInstance();
    }

    @Test
    void setupWritesItsCustomizingFile() throws Exception {
        Path out = dir.resolve("grmg");
        LandscapeFromDirectoryTest.writeProfile(dir, "com.sap.aii.rwb.server.grmg.outputdir", out.toString());
        String backend = new File(getClass().getResource("/com/sap/aii/rwb/backend.xml").toURI()).getPath();
        // The back-end description path is passed by system property, and the same file is read
        // again at the end to find the destinations created.
        System.setProperty(StandInBackend.DESCRIPTION_PROPERTY, backend);
        RWBApplication.init();
        SubSystemFactory factory = RWBApplication.instance().getSubSystemFactory();
        factory.createAfFromAiiProps("localhost", "50000", null).registerWithSld();

        GrmgGenResult result = new GrmgBuilder(factory.createSldFromSld(RWBApplication.instance().getRwb()),
                "DEVELOPER", "secret").generateScenarios();

        File cust = out.resolve("grmg_xi_cust.xml").toFile();
        // The reported name is the output folder joined to the fixed file name with '/', so on
        // this check both must match exactly.
        assertEquals(out + "/grmg_xi_cust.xml", result.getNameOfCustFile());
        String xml = new String(Files.readAllBytes(cust.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml.contains("<grmgruns>X</grmgruns>"), xml);
        assertTrue(xml.contains("<scenname>af</scenname>"), xml + result.getFailedGeneration());
        assertTrue(xml.contains("<propname>action</propname>"), xml);
        assertTrue(xml.contains("<scendesc>XI Heartbeat of "), xml);
        assertTrue(StandInBackend.httpDestinations(backend).keySet().stream().anyMatch(d -> d.startsWith("xi_rtc_af")),
                StandInBackend.httpDestinations(backend) + " / failed: " + result.getFailedGeneration());
    }
}
