package com.sap.aii.af.lib.sld;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.prop.rprof.ExchangeProfileFilePropertySource;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SLD access reads the exchange profile through the properties of the base layer.
 */
class AfLibSLDAccessTest {

    private static final String IS_HOST = "com.sap.aii.connect.integrationserver.name";

    @TempDir
    Path dir;

    @AfterEach
    void forgetProperties() {
        // Clears the shared instance so the next test does not inherit the property source set up
        // here.
        AIIProperties.clearInstance();
    }

    private void writeProfile(String isHost) throws Exception {
        String profile = "<profile>\n"
                + "  <section name=\"default\">\n"
                + "    <parameter name=\"" + IS_HOST + "\" value=\"" + isHost + "\"/>\n"
                + "  </section>\n"
                + "</profile>\n";
        // Overwrites the profile in the directory the property source reads, so each call replaces
        // the previous value.
        Files.write(dir.resolve("exchange_profile.xml"), profile.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void readsExchangeProfileThroughBaseLayerProperties() throws Exception {
        writeProfile("is-one.example");
        AIIProperties.init(new ExchangeProfileFilePropertySource(dir.toString(), null));

        SLDAccessFactory.reinitializeExchangeProfile();
        assertEquals("is-one.example", AIIProperties.getInstance().getProperty(IS_HOST));

        // The second reinitialisation has to read the file again. Otherwise the first host would
        // still be returned.
        writeProfile("is-two.example");
        SLDAccessFactory.reinitializeExchangeProfile();
        assertEquals("is-two.example", AIIProperties.getInstance().getProperty(IS_HOST));
    }
}
