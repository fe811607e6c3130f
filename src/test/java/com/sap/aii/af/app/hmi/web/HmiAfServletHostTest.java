package com.sap.aii.af.app.hmi.web;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.utilxi.prop.api.PropertySourceFactory;
import com.sap.aii.utilxi.prop.impl.FilePropertySource;
import com.sap.aii.utilxi.web.cachemonitoring.util.AECacheDataProvider;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.Agreement;
import com.sap.engine.boot.EngineHost;

import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An HMI client's call to /AdapterFramework reaches the method that HmiAfServlet registers. */
class HmiAfServletHostTest {

    @TempDir
    static Path dir;

    static EngineHost host;

    @BeforeAll
    static void start() throws Exception {
        Path file = dir.resolve("dir.xml");
        try (InputStream in = HmiAfServletHostTest.class.getResourceAsStream("/standin/directory/cache-refresh.xml")) {
            Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
        }
        // the HMI client reads the project's properties: an empty file, every setting at its default
        PropertySourceFactory.setPropertySource(new FilePropertySource(Files.createFile(dir.resolve("aii.properties")).toString()));
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        System.setProperty("directory.cache.file", file.toString());
        System.setProperty("cpa.cacheUpdateDelay", "600");
        host = new EngineHost();
        host.start();
        CacheManager.getInstance().performCacheUpdate(true, false);
    }

    @AfterAll
    static void stop() {
        if (host != null) {
            host.stop();
        }
        for (String p : new String[] {"host.port", "directory.cache.file", "cpa.cacheUpdateDelay"}) {
            System.clearProperty(p);
        }
    }

    @Test
    void aCallThroughTheServletReadsTheReceiverAgreementOfTheCache() throws Exception {
        AECacheDataProvider provider = new AECacheDataProvider("http://127.0.0.1:" + host.port() + "/AdapterFramework", "admin", "admin");

        Agreement ra = provider.getReceiverAgreement("b2000000000000000000000000000001");

        assertEquals("Shop/OrderSystem Order_In urn:shop:orders", ra.getToParty() + "/" + ra.getToService() + " " + ra.getInterf() + " " + ra.getInterfNs());
    }
}
