/*
 * Starts one host for the whole class and checks each standard module through the module
 * processor. Before the host starts, a channel element per module configuration is spliced into a
 * bundled directory sample, and the result is written as the cache file. A forced cache update
 * then makes each channel findable by its id. Each test builds a message whose XML document holds
 * the given text and runs it through one channel id. It then inspects the principal message that
 * comes back, or the error that was thrown.
 */
package com.sap.aii.af.app.modules;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.adapter.xi.ms.XIEventHandler;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorFactory;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.engine.boot.EngineHost;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.TextPayload;
import com.sap.engine.interfaces.messaging.api.XMLPayload;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The standard modules as the host binds them (localejbs/AF_Modules/...), each run by the module
 * processor as the one module of a sender channel's chain from the configuration cache.
 */
class StandardModulesHostTest {

    /**
     * Channel object ids, each used both as the ChannelObjectId of one channel element and as the
     * id handed to the module processor. The two _BROKEN ids carry parameters that the tests
     * expect the module to reject.
     */
    static final String ZIP = "c9000000000000000000000000000001";
    static final String SWAP = "c9000000000000000000000000000002";
    static final String CODEPAGE = "c9000000000000000000000000000003";
    static final String ANONYMIZE = "c9000000000000000000000000000004";
    static final String ANONYMIZE_BROKEN = "c9000000000000000000000000000005";
    static final String DYNCONF = "c9000000000000000000000000000006";
    static final String DYNCONF_BROKEN = "c9000000000000000000000000000007";
    static final String ANONYMIZE_CDATA = "c9000000000000000000000000000008";

    @TempDir
    static Path dir;

    static EngineHost host;

    /**
     * Builds one inbound File channel for party Shop and service OrderSystem, with a single module
     * at position 1 named AF_Modules/ plus the bean. The channel name is the bean plus the id's
     * last character: for ZIP, substring(31) of the 32-character id is "1", giving
     * PayloadZipBean1. Values are inserted without escaping, so they must not contain < or &.
     */
    static String channel(String id, String bean, String... params) {
        StringBuilder b = new StringBuilder("<Channel><ChannelObjectId>" + id + "</ChannelObjectId><PartyName>Shop</PartyName>"
                + "<ServiceName>OrderSystem</ServiceName><ChannelName>" + bean + id.substring(31) + "</ChannelName><EngineType>AE</EngineType>"
                + "<EngineName>af.local</EngineName><AdapterName>File</AdapterName><AdapterNamespace>http://sap.com/xi/XI/System</AdapterNamespace>"
                + "<AdapterSWCV>b0c1d2e3f40506073f6c2b1a9d8e4f7a</AdapterSWCV><ChannelDirection>I</ChannelDirection>"
                + "<MessageProtocol>File</MessageProtocol><MessageProtocolVersion>3.0</MessageProtocolVersion>"
                + "<TransportProtocol>File</TransportProtocol><TransportProtocolVersion>3.0</TransportProtocolVersion>"
                + "<ChannelAttributes><AdapterTypeData/></ChannelAttributes><PipelineConfig><ChannelObjectId>" + id
                + "</ChannelObjectId><Position>1</Position><ModuleName>AF_Modules/" + bean
                + "</ModuleName><ModuleType>L</ModuleType><ModuleNs>m</ModuleNs></PipelineConfig>");
        // params is read in pairs, name then value, all under module namespace m; an odd count
        // fails with ArrayIndexOutOfBoundsException at params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            b.append("<ModuleConfig><ChannelObjectId>").append(id).append("</ChannelObjectId><ModuleNs>m</ModuleNs><ParamName>")
                    .append(params[i]).append("</ParamName><ParamValue>").append(params[i + 1]).append("</ParamValue></ModuleConfig>");
        }
        return b.append("</Channel>").toString();
    }

    @BeforeAll
    static void start() throws Exception {
        String sample;
        // getResourceAsStream returns null for a missing resource, which would make readAllBytes
        // throw a NullPointerException here.
        try (InputStream in = StandardModulesHostTest.class.getResourceAsStream("/standin/directory/cache-refresh.xml")) {
            sample = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // DYNCONF's first key inserts FileName = order.xml and its second reads Sender from
        // message.senderService. DYNCONF_BROKEN's key names a namespace but no property name.
        // ANONYMIZE_BROKEN lists a namespace without a prefix to pair it with.
        String channels = channel(ZIP, "PayloadZipBean", "zip.mode", "zip")
                + channel(SWAP, "PayloadSwapBean", "swap.keyName", "payload-name", "swap.keyValue", "invoice")
                + channel(CODEPAGE, "TextCodepageConversionBean", "Conversion.charset", "ISO-8859-1")
                + channel(ANONYMIZE, "XMLAnonymizerBean", "anonymizer.acceptNamespaces", "urn:shop ns1")
                + channel(ANONYMIZE_BROKEN, "XMLAnonymizerBean", "anonymizer.acceptNamespaces", "urn:shop")
                + channel(ANONYMIZE_CDATA, "XMLAnonymizerBean", "anonymizer.acceptNamespaces", "urn:shop ns1", "anonymizer.keepCDATA", "true")
                + channel(DYNCONF, "DynamicConfigurationBean", "key.1", "insert \"urn:test\" \"FileName\"", "value.1", "order.xml",
                        "key.2", "read \"urn:test\" \"Sender\"", "value.2", "message.senderService")
                + channel(DYNCONF_BROKEN, "DynamicConfigurationBean", "key.1", "insert \"urn:test\"", "value.1", "x");
        // The channels go in just before the first "<AllInOne " element. quoteReplacement stops
        // any $ or \ in the channel text from being read as group references by replaceFirst.
        String xml = sample.replaceFirst("<AllInOne ", java.util.regex.Matcher.quoteReplacement(channels) + "<AllInOne ");
        Path file = Files.write(dir.resolve("dir.xml"), xml.getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port; the socket is closed again before the host
        // binds it.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        // All three properties are set before the host is constructed and started.
        System.setProperty("directory.cache.file", file.toString());
        System.setProperty("cpa.cacheUpdateDelay", "600");
        host = new EngineHost();
        host.start();
        // Fills the configuration cache from the written file now, so channel lookups by id
        // succeed in the first test.
        CacheManager.getInstance().performCacheUpdate(true, false);
    }

    @AfterAll
    static void stop() {
        // host stays null if start failed before construction.
        if (host != null) {
            host.stop();
        }
        // Clearing the properties keeps a later class in the same JVM from inheriting this port
        // and file.
        for (String p : new String[] {"host.port", "directory.cache.file", "cpa.cacheUpdateDelay"}) {
            System.clearProperty(p);
        }
    }

    /**
     * Sender party Shop and sender service OrderSystem here are what the DYNCONF read of
     * message.senderService returns; the receiver party and service are empty.
     */
    static XIMessage message(String content) throws Exception {
        XIMessage m = (XIMessage) new XIEventHandler().onCreateMessage(new Party("Shop"), new Party(""),
                new Service("OrderSystem"), new Service(""), new Action("Order_Out", "urn:shop:orders"));
        XMLPayload doc = m.createXMLPayload();
        doc.setContent(content.getBytes(StandardCharsets.UTF_8));
        m.setDocument(doc);
        return m;
    }

    /**
     * The processor returns a ModuleData whose principal data is cast back to XIMessage; a module
     * that put another type there would cause a ClassCastException.
     */
    static XIMessage run(String channel, XIMessage m) throws Exception {
        ModuleData data = new ModuleData();
        data.setPrincipalData(m);
        return (XIMessage) ModuleProcessorFactory.getModuleProcessor(true, 1, 0).process(channel, data).getPrincipalData();
    }

    @Test
    void payloadZipZipsTheMainPayload() throws Exception {
        byte[] order = "<Order><Id>1</Id></Order>".getBytes(StandardCharsets.UTF_8);

        XIMessage out = run(ZIP, message(new String(order, StandardCharsets.UTF_8)));

        // The first zip entry must exist, and its bytes must match the original document byte for
        // byte.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(out.getDocument().getContent()))) {
            assertTrue(zip.getNextEntry() != null);
            assertArrayEquals(order, zip.readAllBytes());
        }
    }

    @Test
    void payloadSwapMakesTheNamedAttachmentTheMainPayload() throws Exception {
        // The attachment name "invoice" matches the SWAP channel's swap.keyValue for key
        // payload-name, so it is expected to replace the <Order/> document as the main payload.
        XIMessage m = message("<Order/>");
        Payload invoice = m.createPayload();
        invoice.setName("invoice");
        invoice.setContentType("application/pdf");
        invoice.setContent("%PDF invoice".getBytes(StandardCharsets.ISO_8859_1));
        m.addAttachment(invoice);

        XIMessage out = run(SWAP, m);

        // ISO-8859-1 maps each byte to one character, so the string round trip is exact.
        assertEquals("%PDF invoice", new String(out.getMainPayload().getContent(), StandardCharsets.ISO_8859_1));
    }

    @Test
    void textCodepageConversionReencodesATextPayload() throws Exception {
        XIMessage m = message("<Order/>");
        TextPayload text = m.createTextPayload();
        // The declared charset is utf-8 and the channel converts to ISO-8859-1. The ü takes two
        // bytes in UTF-8 and one in ISO-8859-1, so the 7 input bytes should come back as 6.
        text.setContentType("text/plain;charset=utf-8");
        text.setContent("Müller".getBytes(StandardCharsets.UTF_8));
        m.setMainPayload(text);

        XIMessage out = run(CODEPAGE, m);

        assertArrayEquals("Müller".getBytes(StandardCharsets.ISO_8859_1), out.getMainPayload().getContent());
    }

    @Test
    void xmlAnonymizerKeepsOnlyTheAcceptedNamespaceAndRejectsUnpairedSettings() throws Exception {
        // Only urn:shop is accepted, mapped to prefix ns1. The urn:other element b:Id is expected
        // to lose its namespace and appear as plain Id, with the namespace declaration written in
        // single quotes.
        String order = "<a:Order xmlns:a=\"urn:shop\" xmlns:b=\"urn:other\"><b:Id>1</b:Id></a:Order>";

        String out = new String(run(ANONYMIZE, message(order)).getDocument().getContent(), StandardCharsets.UTF_8);

        assertTrue(out.contains("<ns1:Order xmlns:ns1='urn:shop'><Id>1</Id></ns1:Order>"), out);
        assertFalse(out.contains("urn:other"), out);
        // an unpaired namespace setting stops the message with the module's error
        Throwable e = assertThrows(Exception.class, () -> run(ANONYMIZE_BROKEN, message(order)));
        // The NoSuchElementException may be wrapped at any depth, so the whole cause chain is
        // walked; e ends as null if it is never found.
        while (e != null && !(e instanceof java.util.NoSuchElementException)) {
            e = e.getCause();
        }
        assertTrue(e != null);
    }

    @Test
    void xmlAnonymizerKeepsTheContentOfAKeptCdataSectionAsIs() throws Exception {
        // With keepCDATA true, the section's <, & and quote are expected back unescaped inside a
        // CDATA section under the ns1 prefix.
        String order = "<a:Order xmlns:a=\"urn:shop\"><a:Note><![CDATA[a < b & 'c']]></a:Note></a:Order>";

        String out = new String(run(ANONYMIZE_CDATA, message(order)).getDocument().getContent(), StandardCharsets.UTF_8);

        assertTrue(out.contains("<ns1:Note><![CDATA[a < b & 'c']]></ns1:Note>"), out);
    }

    @Test
    void dynamicConfigurationInsertsAndReadsKeysAndRejectsAnIncompleteKey() throws Exception {
        XIMessage out = run(DYNCONF, message("<Order/>"));

        assertEquals("order.xml", out.getMessageProperty("urn:test", "FileName"));
        assertEquals("OrderSystem", out.getMessageProperty("urn:test", "Sender"));
        // The incomplete key.1 (a namespace with no name) must make the run throw.
        assertThrows(Exception.class, () -> run(DYNCONF_BROKEN, message("<Order/>")));
    }
}
