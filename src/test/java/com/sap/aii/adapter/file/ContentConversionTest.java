/*
 * Checks that the file adapter's Conversion class turns CSV into XML and XML into fixed-length
 * text, using channels looked up from a directory file that a started engine host loads into its
 * cache. channel() copies the directory resource into the temp folder, points system properties at
 * it and at a free port, starts the host and forces a cache update before the lookup. The test
 * then feeds the XML it got into the second channel's conversion. stop() shuts the host down and
 * clears every property that channel() set, so later tests in the same JVM do not inherit them.
 */
package com.sap.aii.adapter.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.engine.boot.EngineHost;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The file adapter's content conversion with the channels as the configuration cache holds them:
 * a CSV file with a header line becomes one XML record per line (sender channel CsvIn), and the
 * XML records are written back as a fixed-length flat file (receiver channel FixedOut).
 */
class ContentConversionTest {

    @TempDir
    Path dir;

    private EngineHost host;

    @AfterEach
    void stop() {
        // The host is null when a test fails before channel() has started it, so it is only
        // stopped when it exists.
        if (host != null) {
            host.stop();
        }
        // System properties live for the whole JVM, so each one set in channel() is removed here.
        System.clearProperty("host.port");
        System.clearProperty("directory.cache.file");
        System.clearProperty("cpa.cacheUpdateDelay");
    }

    /**
     * Call this at most once per test, because Files.copy fails when directory.xml already exists
     * in the temp folder.
     */
    private Channel channel(String id) throws Exception {
        Path file = dir.resolve("directory.xml");
        try (InputStream in = getClass().getResourceAsStream("/file/conversion-directory.xml")) {
            Files.copy(in, file);
        }
        // A socket on port 0 gets a free port from the system; it is closed at once so that the
        // host can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        System.setProperty("directory.cache.file", file.toString());
        System.setProperty("cpa.cacheUpdateDelay", "3600");
        host = new EngineHost();
        host.start();
        // Forces the configuration cache to read the copied directory now, so the lookup below
        // finds the channel without waiting for a scheduled update.
        CacheManager.getInstance().performCacheUpdate(true, false);
        return LookupManager.getInstance().getCPAObject(CPAObjectType.CHANNEL, id);
    }

    @Test
    void csvWithHeaderBecomesXmlAndFixedLengthFile() throws Exception {
        Channel csvIn = channel("c3000000000000000000000000000003");
        Conversion toXml = new Conversion(csvIn, true, true, false);
        String csv = "id,item,qty\n1,pen,5\n2,ink,12\n";
        String xml = new String(toXml.convertPlain2XML(new ByteArrayInputStream(csv.getBytes(StandardCharsets.UTF_8)),
                "UTF-8", new boolean[1], new long[1]).getBytes(), StandardCharsets.UTF_8);
        // The root element may come out with or without the namespace prefix, so both forms are
        // accepted.
        assertTrue(xml.contains("<ns:Orders xmlns:ns=\"urn:shop:orders\">") || xml.contains("<Orders"), xml);
        // Splitting on the record tag gives one part more than there are records: for two data
        // lines there are 3 parts, so the header line must not become a record.
        assertEquals(2, xml.split("<Order>").length - 1, xml);
        assertTrue(xml.contains("<item>pen</item>") && xml.contains("<qty>12</qty>"), xml);

        // No restart is needed because the host started by channel() is still running and its
        // cache already holds the receiver channel.
        Channel fixedOut = LookupManager.getInstance().getCPAObject(CPAObjectType.CHANNEL, "c4000000000000000000000000000004");
        Conversion toFlat = new Conversion(fixedOut, true, false, false);
        String flat = toFlat.convertXML2Plain(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "UTF-8")
                .toString("UTF-8");
        // Each field is padded to a fixed width: id 3, item 6, qty 4, so "1" becomes "1  " and
        // "pen" becomes "pen   ". CRLF is turned into LF so the check does not depend on the line
        // separator.
        assertEquals("1  pen   5   \n2  ink   12  \n", flat.replace("\r\n", "\n"));
    }
}
