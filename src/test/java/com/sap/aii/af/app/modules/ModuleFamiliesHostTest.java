package com.sap.aii.af.app.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.engine.boot.EngineHost;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.AckType;
import com.sap.engine.interfaces.messaging.api.MessageKey;

import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The other standard modules as the host binds them (localejbs/AF_Modules/...), grouped by
 * family, each chain run by the module processor on a sender channel from the configuration cache.
 */
class ModuleFamiliesHostTest {

    static final String HEADERS = "c9100000000000000000000000000003";
    static final String HEADERS_BROKEN = "c9100000000000000000000000000004";
    static final String MIME = "c9100000000000000000000000000005";
    static final String MIME_BROKEN = "c9100000000000000000000000000006";
    static final String SEQUENCE = "c9100000000000000000000000000007";
    static final String SEQUENCE_BROKEN = "c9100000000000000000000000000008";
    static final String CONVERT = "c9100000000000000000000000000009";
    static final String CONVERT_BROKEN = "c910000000000000000000000000000a";
    static final String ZIP = "c910000000000000000000000000000b";
    static final String BRIDGE = "c910000000000000000000000000000c";
    static final String NOTIFY = "c910000000000000000000000000000d";
    static final String WRAP = "c910000000000000000000000000000e";
    static final String UNWRAP = "c910000000000000000000000000000f";
    static final String FORWARD = "c9100000000000000000000000000010";

    @TempDir
    static Path dir;

    static EngineHost host;

    /** a sender channel whose chain runs the given modules in order: {bean, name, value, ...} */
    static String channel(String id, String[]... modules) {
        StringBuilder b = new StringBuilder("<Channel><ChannelObjectId>" + id + "</ChannelObjectId><PartyName>Shop</PartyName>"
                + "<ServiceName>OrderSystem</ServiceName><ChannelName>Families" + id.substring(30) + "</ChannelName><EngineType>AE</EngineType>"
                + "<EngineName>af.local</EngineName><AdapterName>File</AdapterName><AdapterNamespace>http://sap.com/xi/XI/System</AdapterNamespace>"
                + "<AdapterSWCV>b0c1d2e3f40506073f6c2b1a9d8e4f7a</AdapterSWCV><ChannelDirection>I</ChannelDirection>"
                + "<MessageProtocol>File</MessageProtocol><MessageProtocolVersion>3.0</MessageProtocolVersion>"
                + "<TransportProtocol>File</TransportProtocol><TransportProtocolVersion>3.0</TransportProtocolVersion>"
                + "<ChannelAttributes><AdapterTypeData/></ChannelAttributes>");
        for (int m = 0; m < modules.length; m++) {
            b.append("<PipelineConfig><ChannelObjectId>").append(id).append("</ChannelObjectId><Position>").append(m + 1)
                    .append("</Position><ModuleName>AF_Modules/").append(modules[m][0]).append("</ModuleName><ModuleType>L</ModuleType><ModuleNs>m")
                    .append(m + 1).append("</ModuleNs></PipelineConfig>");
        }
        for (int m = 0; m < modules.length; m++) {
            for (int i = 1; i < modules[m].length; i += 2) {
                b.append("<ModuleConfig><ChannelObjectId>").append(id).append("</ChannelObjectId><ModuleNs>m").append(m + 1)
                        .append("</ModuleNs><ParamName>").append(modules[m][i]).append("</ParamName><ParamValue>")
                        .append(modules[m][i + 1]).append("</ParamValue></ModuleConfig>");
            }
        }
        return b.append("</Channel>").toString();
    }

    static String[] module(String... beanAndParams) {
        return beanAndParams;
    }

    @BeforeAll
    static void start() throws Exception {
        String sample;
        try (InputStream in = ModuleFamiliesHostTest.class.getResourceAsStream("/standin/directory/cache-refresh.xml")) {
            sample = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String channels = channel(HEADERS, module("PutHeaderValueBean", "AckRequestType", "System;ApplicationError"),
                        module("XIHeaderValidationBean", "SenderService", "OrderSystem", "Interface", "Order_Out"),
                        module("AddSOAPHeaderBean", "namespace", "urn:hdr", "User", "alice"))
                + channel(HEADERS_BROKEN, module("XIHeaderValidationBean", "SenderService", "Billing"))
                + channel(MIME, module("FormDataBean", "key.1", "note", "value.1", "hello", "contentType.1", "text/plain"),
                        module("MultipartHeaderBean", "requiredHeaders", "Content-Type", "dcNamespace", "urn:parts"))
                + channel(MIME_BROKEN, module("FormDataBean", "key.1", "note", "location.1", "body", "value.1", "x"))
                + channel(ZIP, module("PayloadZipBean", "zip.mode", "zip"))
                + channel(SEQUENCE, module("CloneMessageBean"), module("ModuleSequenceBean", "module.channel", "Shop:OrderSystem:Families0b"),
                        module("MessageLoggerBean", "log.condition", "2", "log.location", "AfterSequence"))
                + channel(SEQUENCE_BROKEN, module("ModuleSequenceBean", "module.channel", "Families0b"))
                + channel(CONVERT, module("VariableSubstitutionBean"), module("StrictXml2PlainBean", "recordTypes", "Item",
                        "Item.fieldSeparator", ";"))
                + channel(BRIDGE, module("RequestOnewayBean", "passThrough", "true"), module("WaitResponseBean", "timeout", "20000"))
                + channel(NOTIFY, module("NotifyResponseBean"))
                + channel(FORWARD, module("RequestOnewayBean", "receiverParty", "Shop", "receiverService", "OrderSystem",
                        "receiverChannel", "Families0b")).replace("<ChannelDirection>I<", "<ChannelDirection>O<")
                + channel(WRAP, module("PayloadWrapperBean", "wrap.action", "WRAP"))
                + channel(UNWRAP, module("PayloadWrapperBean", "wrap.action", "UNWRAP"))
                + channel(CONVERT_BROKEN, module("StrictXml2PlainBean", "recordTypes", "Item"));
        String xml = sample.replaceFirst("<AllInOne ", java.util.regex.Matcher.quoteReplacement(channels) + "<AllInOne ");
        Path file = Files.write(dir.resolve("dir.xml"), xml.getBytes(StandardCharsets.UTF_8));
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

    static String text(XIMessage m) throws Exception {
        return new String(m.getDocument().getContent(), StandardCharsets.UTF_8);
    }

    /** the module's own error at the root of what the chain throws */
    static String rootMessage(Throwable e) {
        String message = null;
        for (; e != null; e = e.getCause()) {
            if (e.getMessage() != null) {
                message = e.getMessage();
            }
        }
        return message;
    }

    @Test
    void headerModulesSetAcksValidateTheSenderAddASoapHeaderAndAWrongSenderFails() throws Exception {
        XIMessage m = StandardModulesHostTest.message("<Order/>");
        m.setInterface("Order_Out", "urn:shop:orders");

        XIMessage out = StandardModulesHostTest.run(HEADERS, m);

        assertTrue(out.isAckRequested(AckType.SYSTEM));
        assertTrue(out.isAckRequested(AckType.APPLICATION_ERROR));
        assertFalse(out.isAckRequested(AckType.APPLICATION));
        assertNotNull(((com.sap.aii.af.sdk.xi.mo.Message) out.getXMBMessage()).getHeaderItem("urn:hdr", "User"));
        Exception e = assertThrows(Exception.class,
                () -> StandardModulesHostTest.run(HEADERS_BROKEN, StandardModulesHostTest.message("<Order/>")));
        assertTrue(rootMessage(e).contains("XI Header Validation failed for the field \n\"SenderService\""), rootMessage(e));
    }

    @Test
    void formDataAddsAPartWhoseHeadersMultipartHeaderCopiesAnUnknownLocationFailsAndTheWrapperWrapsTheWholeMessage() throws Exception {
        XIMessage out = StandardModulesHostTest.run(MIME, StandardModulesHostTest.message("<Order/>"));

        com.sap.aii.af.sdk.xi.mo.Message mo = (com.sap.aii.af.sdk.xi.mo.Message) out.getXMBMessage();
        assertEquals("hello", mo.getAttachment("note").getData().toString());
        assertEquals("form-data; name=\"note\"", mo.getAttachment("note").getAttribute("Content-Disposition"));
        int part = 0;
        while (mo.getAttachment(part) != mo.getAttachment("note")) {
            part++;
        }
        assertEquals("text/plain", out.getMessageProperty("urn:parts", "Part[" + part + "].Content-Type"), out.getMessagePropertyKeys().toString());
        Exception e = assertThrows(Exception.class,
                () -> StandardModulesHostTest.run(MIME_BROKEN, StandardModulesHostTest.message("<Order/>")));
        assertTrue(rootMessage(e).contains("location.1 = \"body\""), rootMessage(e));
        // the whole message wrapped as one payload, and unwrapped again
        XIMessage wrapped = StandardModulesHostTest.run(WRAP, StandardModulesHostTest.message("<Order/>"));
        String whole = new String(wrapped.getMainPayload().getContent(), StandardCharsets.UTF_8);
        assertTrue(whole.contains("<sap:Interface namespace='urn:shop:orders'>Order_Out</sap:Interface>"), whole);
        assertTrue(whole.contains("Content-Description: MainDocument\r\n\r\n<Order/>"), whole);
        assertEquals("<Order/>", text(StandardModulesHostTest.run(UNWRAP, wrapped)));
    }

    @Test
    void sequenceRunsAnotherChannelsChainOnACloneThatIsLoggedAndAnIncompleteChannelNameFails() throws Exception {
        XIMessage m = StandardModulesHostTest.message("<Order/>");

        XIMessage out = StandardModulesHostTest.run(SEQUENCE, m);

        assertNotSame(m, out);
        assertEquals(m.getMessageId(), out.getMessageId());
        assertEquals('P', (char) out.getDocument().getContent()[0]);
        assertNotNull(APIAccessFactory.getAPIAccess().getMessageLoggerAccess()
                .getMessageLogInfo(new MessageKey(m.getMessageId(), m.getMessageDirection()), "AfterSequence"));
        Exception e = assertThrows(Exception.class,
                () -> StandardModulesHostTest.run(SEQUENCE_BROKEN, StandardModulesHostTest.message("<Order/>")));
        assertTrue(rootMessage(e).contains("invalid channel (party:service:channel) = Families0b"), rootMessage(e));
    }

    @Test
    void conversionWritesRecordsAsPlainTextAndAMissingSeparatorFails() throws Exception {
        XIMessage m = StandardModulesHostTest.message("<Orders><Item><Id>1</Id><Qty>5</Qty></Item><Item><Id>2</Id><Qty>$httpPort$</Qty></Item></Orders>");

        XIMessage out = StandardModulesHostTest.run(CONVERT, m);

        String port = com.sap.aii.af.service.variables.ServerValues.getInstance().getHttpPort();
        assertFalse(port.isEmpty());
        assertEquals("1;5\r\n2;" + port + "\r\n", new String(out.getMainPayload().getContent(), StandardCharsets.UTF_8));
        Exception e = assertThrows(Exception.class,
                () -> StandardModulesHostTest.run(CONVERT_BROKEN, StandardModulesHostTest.message("<Orders><Item><Id>1</Id></Item></Orders>")));
        assertTrue(rootMessage(e).contains("fieldSeparator"), rootMessage(e));
    }

    @Test
    void aRequestWaitsForTheResponseThatAnotherChainNotifiesOrGoesToTheNamedChannelAndAnUncorrelatedResponseFails() throws Exception {
        XIMessage request = StandardModulesHostTest.message("<Order/>");
        java.util.concurrent.ExecutorService caller = java.util.concurrent.Executors.newSingleThreadExecutor();
        try {
            java.util.concurrent.Future<XIMessage> waiting = caller.submit(() -> StandardModulesHostTest.run(BRIDGE, request));
            XIMessage response = StandardModulesHostTest.message("<Confirmation/>");
            response.setCorrelationId(request.getMessageId());

            StandardModulesHostTest.run(NOTIFY, response);

            XIMessage out = waiting.get(30, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals("<Confirmation/>", text(out));
            assertEquals(request.getMessageId(), out.getRefToMessageId());
            assertEquals(com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_RESPONSE, out.getMessageClass());
        } finally {
            caller.shutdownNow();
        }
        // on a receiver channel the request goes on to the chain of the channel the module names
        XIMessage forwarded = StandardModulesHostTest.message("<Order/>");
        StandardModulesHostTest.run(FORWARD, forwarded);
        assertEquals('P', (char) forwarded.getDocument().getContent()[0]);
        Exception e = assertThrows(Exception.class,
                () -> StandardModulesHostTest.run(NOTIFY, StandardModulesHostTest.message("<Confirmation/>")));
        assertTrue(rootMessage(e).contains("found no correlation ID"), rootMessage(e));
    }
}
