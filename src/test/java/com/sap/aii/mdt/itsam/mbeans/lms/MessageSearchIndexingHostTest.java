package com.sap.aii.mdt.itsam.mbeans.lms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.af.search.api.FacadeFactory;
import com.sap.aii.af.search.api.IndexDataAttribute;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.*;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.engine.boot.EngineHost;
import com.sap.engine.interfaces.messaging.api.*;

import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

import javax.management.ObjectName;
import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The message-search MBeans as the host registers them: a filter with a namespace and an XPath
 * extractor kept centrally, synchronised to the engine, and a message the engine received indexed
 * by the indexing job.
 */
class MessageSearchIndexingHostTest {

    static EngineHost host;

    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        // the integrated configuration of the directory stand-in's routing sample takes the sender's message
        Path file = dir.resolve("dir.xml");
        // The resource is copied into a temp file. Its path is set before the host starts.
        try (InputStream in = MessageSearchIndexingHostTest.class.getResourceAsStream("/standin/directory/ico-routing.xml")) {
            Files.copy(in, file);
        }
        System.setProperty("directory.cache.file", file.toString());
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        System.setProperty("cpa.cacheUpdateDelay", "3600");
        host = new EngineHost();
        host.start();
        // The result is not checked here.
        CacheManager.getInstance().performCacheUpdate(true, false);
    }

    @AfterAll
    static void stop() {
        if (host != null) {
            host.stop();
        }
        System.clearProperty("host.port");
        System.clearProperty("cpa.cacheUpdateDelay");
        // All three properties set in start are cleared.
        System.clearProperty("directory.cache.file");
    }

    /** A message sent to the engine's XI endpoint, once the engine has stored it. */
    static MessageKey received(String text) throws Exception {
        // The connection must be started before send.
        Connection c = ((ConnectionFactory) new InitialContext().lookup("MessagingConnectionFactory")).createConnection("AFW");
        c.start();
        // Sender party and service are set, receivers empty. The action matches the filter's
        // interface and namespace.
        XIMessage m = (XIMessage) c.createMessageFactory("XI").createMessage(new Party("Shop"), new Party(""),
                new Service("OrderSystem"), new Service(""), new Action("Note_Out", "urn:shop:notes"));
        XMLPayload doc = m.createXMLPayload();
        doc.setContent(text.getBytes(StandardCharsets.UTF_8));
        m.setDocument(doc);
        m.setDeliverySemantics(DeliverySemantics.ExactlyOnce);
        String xi = "http://sap.com/xi/XI/System/XI";
        // These properties direct the send to this host's own receive endpoint on the chosen port.
        m.setMessageProperty(xi, "TestISURL", "http://127.0.0.1:" + System.getProperty("host.port") + "/MessagingSystem/receive/AFW/XI");
        m.setMessageProperty(xi, "TestISUser", "admin");
        m.setMessageProperty(xi, "TestISPassword", "admin");
        c.send(m);
        // The received message is stored under the INBOUND direction.
        MessageKey key = new MessageKey(m.getMessageId(), MessageDirection.INBOUND);
        APIAccess api = (APIAccess) new InitialContext().lookup(APIAccess.JNDI_NAME);
        // Polls up to 100 × 100 ms. The key is returned even if the message never appears.
        for (int i = 0; i < 100 && api.getMessageAccess().getMessageData(key) == null; i++) {
            Thread.sleep(100);
        }
        return key;
    }

    /**
     * The signature comes from each argument's runtime class. Arguments must be non-null and of
     * exactly the declared type.
     */
    static Object call(String mbean, String operation, Object... args) throws Exception {
        String[] signature = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            signature[i] = args[i].getClass().getName();
        }
        return ManagementFactory.getPlatformMBeanServer().invoke(new ObjectName("com.sap.aii.monitoring:type=" + mbean),
                operation, args, signature);
    }

    static SAP_ITSAMXILMSUserDetail user() {
        SAP_ITSAMXILMSUserDetail d = new SAP_ITSAMXILMSUserDetail();
        d.setUserName("admin");
        d.setActionDate(new Date());
        return d;
    }

    @Test
    void aReceivedMessageIsIndexedByTheSynchronisedFilter() throws Exception {
        SAP_ITSAMXILMSLocale en = new SAP_ITSAMXILMSLocale();
        en.setLanguage("en");
        en.setVariant("UTC");

        SAP_ITSAMXILMSXIHeader header = new SAP_ITSAMXILMSXIHeader();
        header.setInterface("Note_Out");
        header.setNamespace("urn:shop:notes");
        SAP_ITSAMXILMSFilter filter = new SAP_ITSAMXILMSFilter();
        filter.setFilterName("Notes");
        filter.setFilterHeader(header);
        filter.setCreationDetails(user());
        filter.setLastUpdationDetails(user());
        filter.setIsActive(true);
        SAP_ITSAMXILMSOpStatus inserted = (SAP_ITSAMXILMSOpStatus) call("SAP_ITSAMXILMSCentralDSSvc", "UpdateFilters",
                new SAP_ITSAMXILMSFilter[] {filter}, "INSERT", en);
        assertTrue(inserted.getStatus(), inserted.getErrorDetailsFromBackend());
        // On success the new filter's ID comes back in getErrorDetailsFromBackend. The prefix and
        // extractor refer to it.
        filter.setFilterID(inserted.getErrorDetailsFromBackend());

        SAP_ITSAMXILMSPrefix prefix = new SAP_ITSAMXILMSPrefix();
        prefix.setFilterID(filter.getFilterID());
        // Binds n to urn:shop:notes so that /n:Note/To resolves.
        prefix.setPrefixValue("n");
        prefix.setNamespace("urn:shop:notes");
        prefix.setCreationDetails(user());
        prefix.setLastUpdationDetails(user());
        SAP_ITSAMXILMSExtractor extractor = new SAP_ITSAMXILMSExtractor();
        extractor.setFilterID(filter.getFilterID());
        extractor.setExtractorName("Recipient");
        extractor.setExtractorDefnitionMethod("Xpath Expression");
        extractor.setXpath("/n:Note/To");
        extractor.setCreationDetails(user());
        extractor.setLastUpdationDetails(user());
        assertTrue(((SAP_ITSAMXILMSOpStatus) call("SAP_ITSAMXILMSCentralDSSvc", "updatePrefices",
                new SAP_ITSAMXILMSPrefix[] {prefix}, "INSERT", en)).getStatus());
        assertTrue(((SAP_ITSAMXILMSOpStatus) call("SAP_ITSAMXILMSCentralDSSvc", "UpdateExtractors",
                new SAP_ITSAMXILMSExtractor[] {extractor}, "INSERT", en)).getStatus());

        // the central configuration, read back, is what the engine takes over
        SAP_ITSAMXILMSFilterArray filters = (SAP_ITSAMXILMSFilterArray) call("SAP_ITSAMXILMSCentralDSSvc", "RetreiveAllFilters",
                new SAP_ITSAMXILMSFilter(), en);
        assertEquals(1, filters.getFilterArray().length);
        // The filters are synchronised together with this filter's extractors and prefixes.
        SAP_ITSAMXILMSLocalOpStat synced = (SAP_ITSAMXILMSLocalOpStat) call("SAP_ITSAMXILMSLocalConfSvc", "Synchronize", filters,
                call("SAP_ITSAMXILMSCentralDSSvc", "RetreiveAllExtractorsForFilter", filter, en),
                call("SAP_ITSAMXILMSCentralDSSvc", "RetreiveAllPreficesForFilter", filter, en), en);
        assertTrue(synced.getStatus(), synced.getErrorDetailsFromBackend());

        // To has no namespace; only Note is qualified, matching /n:Note/To.
        MessageKey key = received("<n:Note xmlns:n=\"urn:shop:notes\"><To>Bob</To></n:Note>");
        // a message of the filter's interface whose payload is no XML is skipped, not a failed job
        received("To: Bob");
        SAP_ITSAMXILMSDateRange range = new SAP_ITSAMXILMSDateRange();
        // The range reaches one hour (3600000 ms) either side of now.
        range.setFromDate(new Date(System.currentTimeMillis() - 3600000));
        range.setToDate(new Date(System.currentTimeMillis() + 3600000));
        SAP_ITSAMXILMSLocalOpStat started = (SAP_ITSAMXILMSLocalOpStat) call("SAP_ITSAMXILMSLocalConfSvc", "StartIndexing", range, en);
        assertTrue(started.getStatus(), started.getErrorDetailsFromBackend());

        SAP_ITSAMXILMSComponent engine = new SAP_ITSAMXILMSComponent();
        engine.setComponentID("af.local");
        engine.setComponentName("af.local");
        // Checked right after StartIndexing with no wait. The status text arrives in
        // getErrorDetailsFromBackend.
        assertEquals("COMPLETE", ((SAP_ITSAMXILMSLocalOpStat) call("SAP_ITSAMXILMSLocalConfSvc", "GetIndexingStatusForComponent", engine))
                .getErrorDetailsFromBackend());
        IndexDataAttribute[] attributes = FacadeFactory.getSearchFacade().getDataAttributes(key);
        // Only the XML message yields an attribute, a single one.
        assertEquals(1, attributes.length);
        assertEquals("Recipient", attributes[0].getName());
        assertEquals("Bob", attributes[0].getValue());

        // the extractor test shows what the engine's filters find in the stored message
        SAP_ITSAMXILMSExtrTstResult tried = (SAP_ITSAMXILMSExtrTstResult) call("SAP_ITSAMXILMSLocalConfSvc", "TestExtractor",
                key.getMessageId(), "INBOUND", en);
        assertTrue(tried.getOpStatus().getStatus(), tried.getOpStatus().getErrorDetailsFromBackend());
        assertEquals("Recipient=Bob", tried.getAttributes()[0].getKey() + "=" + tried.getAttributes()[0].getValue());
    }
}
