/*
 * Runs chains of standard adapter modules, grouped by family, on channels generated into the
 * directory file ahead of its AllInOne element. A sender agreement for Note_Out is added to that
 * file as well. start writes the file, starts a host, loads the cache and registers the FAMILIES
 * messaging connection. That connection's listener fills received or answers synchronous requests,
 * and a proxy module bound under test/FamiliesAck fills acks. Tests build messages and run chains
 * through StandardModulesHostTest.message and run. Several tests push messages through the
 * messaging system and poll the shared queues, waiting up to 30 seconds per poll.
 */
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

    /**
     * Each id is 32 characters, and channel() names the channel Families plus the last two, from
     * substring(30). ZIP, for example, becomes Families0b, the channel that SEQUENCE, FORWARD and
     * CALL name as their target.
     */
    static final String HEADERS = "c9100000000000000000000000000003";
    static final String HEADERS_BROKEN = "c9100000000000000000000000000004";
    static final String MIME = "c9100000000000000000000000000005";
    static final String MIME_BROKEN = "c9100000000000000000000000000006";
    static final String SEQUENCE = "c9100000000000000000000000000007";
    static final String SEQUENCE_BROKEN = "c9100000000000000000000000000008";
    static final String CONVERT = "c9100000000000000000000000000009";
    static final String CONVERT_BROKEN = "c910000000000000000000000000000a";
    /**
     * Families0b zips its payload. Tests that route through it check for a first byte of 'P',
     * since zip archives begin with "PK".
     */
    static final String ZIP = "c910000000000000000000000000000b";
    static final String BRIDGE = "c910000000000000000000000000000c";
    static final String NOTIFY = "c910000000000000000000000000000d";
    static final String WRAP = "c910000000000000000000000000000e";
    static final String UNWRAP = "c910000000000000000000000000000f";
    static final String FORWARD = "c9100000000000000000000000000010";
    static final String ACK = "c9100000000000000000000000000011";
    static final String ERROR_ACK = "c9100000000000000000000000000012";
    static final String CALL = "c9100000000000000000000000000013";
    static final String ONEWAY = "c9100000000000000000000000000014";
    static final String RESPONSE_OUT = "c9100000000000000000000000000015";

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
        // FORWARD and RESPONSE_OUT become receiver channels by replacing their only
        // ChannelDirection value with O. The agreement at the end routes Shop/OrderSystem's
        // Note_Out to the ONEWAY channel.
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
                + channel(ACK, module("SendAckBean"))
                + channel(ERROR_ACK, module("SendErrorAckOnFaultBean"), module("XIHeaderValidationBean", "SenderService", "Billing"))
                + channel(CALL, module("RequestResponseBean", "timeout", "20000"), module("ResponseOnewayBean", "receiverParty", "Shop",
                        "receiverService", "OrderSystem", "receiverChannel", "Families0b"))
                + channel(ONEWAY, module("RequestOnewayBean"))
                + channel(RESPONSE_OUT, module("ResponseOnewayBean")).replace("<ChannelDirection>I<", "<ChannelDirection>O<")
                + channel(CONVERT_BROKEN, module("StrictXml2PlainBean", "recordTypes", "Item"))
                // the sender agreement of the notes, which go to the integration server (no integrated configuration)
                + "<InboundBinding><InboundBindingObjectId>b9100000000000000000000000000001</InboundBindingObjectId><FromPartyName>Shop"
                + "</FromPartyName><FromServiceName>OrderSystem</FromServiceName><FromInterfaceName>Note_Out</FromInterfaceName>"
                + "<FromInterfaceNamespace>urn:shop:notes</FromInterfaceNamespace><ToPartyName></ToPartyName><ToServiceName></ToServiceName>"
                + "<ChannelObjectId>" + ONEWAY + "</ChannelObjectId><AdapterName>File</AdapterName><AdapterNamespace>http://sap.com/xi/XI/System"
                + "</AdapterNamespace><AdapterSWCV>b0c1d2e3f40506073f6c2b1a9d8e4f7a</AdapterSWCV><EngineType>AE</EngineType>"
                + "<EngineName>af.local</EngineName><InboundBindingAttributes/></InboundBinding>";
        // quoteReplacement keeps any $ or backslash in the channel text literal. The generated
        // text goes before the first "<AllInOne " element.
        String xml = sample.replaceFirst("<AllInOne ", java.util.regex.Matcher.quoteReplacement(channels) + "<AllInOne ");
        Path file = Files.write(dir.resolve("dir.xml"), xml.getBytes(StandardCharsets.UTF_8));
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        System.setProperty("directory.cache.file", file.toString());
        // Set before the host starts, like the other properties, since start reads them only at
        // that point.
        System.setProperty("cpa.cacheUpdateDelay", "600");
        host = new EngineHost();
        host.start();
        // The cache must hold the new channels before any chain runs. receiver() needs the running
        // host's JNDI context and messaging admin.
        CacheManager.getInstance().performCacheUpdate(true, false);
        receiver();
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
        // Walks the whole cause chain and keeps the last non-null message, so the deepest error
        // wins. If a chain error wraps a module error "X", the result is "X". The result is null
        // when no message is set anywhere.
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

        // PutHeaderValueBean's "System;ApplicationError" should set exactly those two ack
        // requests, not APPLICATION. AddSOAPHeaderBean should add a User header item under
        // urn:hdr.
        XIMessage out = StandardModulesHostTest.run(HEADERS, m);

        assertTrue(out.isAckRequested(AckType.SYSTEM));
        assertTrue(out.isAckRequested(AckType.APPLICATION_ERROR));
        assertFalse(out.isAckRequested(AckType.APPLICATION));
        assertNotNull(((com.sap.aii.af.sdk.xi.mo.Message) out.getXMBMessage()).getHeaderItem("urn:hdr", "User"));
        // HEADERS_BROKEN expects sender service Billing while the message comes from OrderSystem,
        // so validation fails.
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
        // Finds the note attachment's index by identity, because MultipartHeaderBean names the
        // copied headers Part[index].Content-Type under its dcNamespace.
        int part = 0;
        while (mo.getAttachment(part) != mo.getAttachment("note")) {
            part++;
        }
        assertEquals("text/plain", out.getMessageProperty("urn:parts", "Part[" + part + "].Content-Type"), out.getMessagePropertyKeys().toString());
        // location.1 = "body" is rejected, and the test expects the module's message to quote it.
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

        // CloneMessageBean should give a new object with the same message id. ModuleSequenceBean
        // then runs Families0b's zipping chain on it, so the payload starts with 'P', and
        // MessageLoggerBean logs it at location AfterSequence.
        XIMessage out = StandardModulesHostTest.run(SEQUENCE, m);

        assertNotSame(m, out);
        assertEquals(m.getMessageId(), out.getMessageId());
        assertEquals('P', (char) out.getDocument().getContent()[0]);
        assertNotNull(APIAccessFactory.getAPIAccess().getMessageLoggerAccess()
                .getMessageLogInfo(new MessageKey(m.getMessageId(), m.getMessageDirection()), "AfterSequence"));
        // module.channel must be given as party:service:channel, so a bare channel name fails.
        Exception e = assertThrows(Exception.class,
                () -> StandardModulesHostTest.run(SEQUENCE_BROKEN, StandardModulesHostTest.message("<Order/>")));
        assertTrue(rootMessage(e).contains("invalid channel (party:service:channel) = Families0b"), rootMessage(e));
    }

    @Test
    void conversionWritesRecordsAsPlainTextAndAMissingSeparatorFails() throws Exception {
        // VariableSubstitutionBean should replace $httpPort$ with the server's HTTP port before
        // conversion.
        XIMessage m = StandardModulesHostTest.message("<Orders><Item><Id>1</Id><Qty>5</Qty></Item><Item><Id>2</Id><Qty>$httpPort$</Qty></Item></Orders>");

        XIMessage out = StandardModulesHostTest.run(CONVERT, m);

        String port = com.sap.aii.af.service.variables.ServerValues.getInstance().getHttpPort();
        assertFalse(port.isEmpty());
        // Each Item becomes one record: its fields are joined by ";" and ended by CRLF, so Id 1
        // and Qty 5 give "1;5\r\n".
        assertEquals("1;5\r\n2;" + port + "\r\n", new String(out.getMainPayload().getContent(), StandardCharsets.UTF_8));
        // CONVERT_BROKEN gives no Item.fieldSeparator, and the test expects the error to name it.
        Exception e = assertThrows(Exception.class,
                () -> StandardModulesHostTest.run(CONVERT_BROKEN, StandardModulesHostTest.message("<Orders><Item><Id>1</Id></Item></Orders>")));
        assertTrue(rootMessage(e).contains("fieldSeparator"), rootMessage(e));
    }

    @Test
    void aRequestWaitsForTheResponseThatAnotherChainNotifiesOrGoesToTheNamedChannelAndAnUncorrelatedResponseFails() throws Exception {
        XIMessage request = StandardModulesHostTest.message("<Order/>");
        // BRIDGE runs on its own thread because WaitResponseBean blocks until a response for the
        // request arrives. shutdownNow in finally interrupts that thread if it is still waiting.
        java.util.concurrent.ExecutorService caller = java.util.concurrent.Executors.newSingleThreadExecutor();
        try {
            java.util.concurrent.Future<XIMessage> waiting = caller.submit(() -> StandardModulesHostTest.run(BRIDGE, request));
            XIMessage response = StandardModulesHostTest.message("<Confirmation/>");
            // The response is matched to the waiting request by its correlation id, which is the
            // request's message id.
            response.setCorrelationId(request.getMessageId());

            StandardModulesHostTest.run(NOTIFY, response);

            // The waiting chain should return the response, with refToMessageId set to the request
            // id and class APPLICATION_RESPONSE.
            XIMessage out = waiting.get(30, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals("<Confirmation/>", text(out));
            assertEquals(request.getMessageId(), out.getRefToMessageId());
            assertEquals(com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_RESPONSE, out.getMessageClass());
        } finally {
            caller.shutdownNow();
        }
        // on a receiver channel the request goes on to the chain of the channel the module names
        XIMessage forwarded = StandardModulesHostTest.message("<Order/>");
        // FORWARD is a receiver channel, and its RequestOnewayBean hands the message to
        // Families0b's chain. The zipping is seen on the same object the test passed in.
        StandardModulesHostTest.run(FORWARD, forwarded);
        assertEquals('P', (char) forwarded.getDocument().getContent()[0]);
        // A response with no correlation id matches no waiting request, so NOTIFY fails.
        Exception e = assertThrows(Exception.class,
                () -> StandardModulesHostTest.run(NOTIFY, StandardModulesHostTest.message("<Confirmation/>")));
        assertTrue(rootMessage(e).contains("found no correlation ID"), rootMessage(e));
    }

    /** the acknowledgements that came back, as the module named in the sender's hop got them */
    static final java.util.concurrent.BlockingQueue<XIMessage> acks = new java.util.concurrent.LinkedBlockingQueue<>();

    /** the messages the receiving connection got from the messaging system */
    static final java.util.concurrent.BlockingQueue<XIMessage> received = new java.util.concurrent.LinkedBlockingQueue<>();

    /**
     * Set by receiver(), and used by ReceiverHome to open a FAMILIES connection for its answers.
     */
    static com.sap.engine.interfaces.messaging.api.ConnectionFactory factory;

    /** the receiver's listener: keeps what it gets */
    public static class ReceiverHome {
        public com.sap.engine.interfaces.messaging.api.listener.MessageListener create() {
            return m -> {
                if (m.getDeliverySemantics() != com.sap.engine.interfaces.messaging.api.DeliverySemantics.BestEffort) {
                    received.add((XIMessage) m);
                    return;
                }
                // a synchronous request is answered with its payload reversed
                com.sap.engine.interfaces.messaging.api.Connection c = factory.createConnection("FAMILIES");
                XIMessage answer = (XIMessage) c.createMessageFactory("XI").createMessage(m.getToParty(), m.getFromParty(),
                        m.getToService(), m.getFromService(), new com.sap.engine.interfaces.messaging.api.Action("Order_Resp", "urn:shop:orders"));
                com.sap.engine.interfaces.messaging.api.XMLPayload doc = answer.createXMLPayload();
                doc.setContent(new StringBuilder(new String(m.getDocument().getContent(), StandardCharsets.UTF_8)).reverse().toString()
                        .getBytes(StandardCharsets.UTF_8));
                answer.setDocument(doc);
                answer.setRefToMessageId(m.getMessageId());
                answer.setDeliverySemantics(com.sap.engine.interfaces.messaging.api.DeliverySemantics.BestEffort);
                c.send(answer);
            };
        }
    }

    /** a home whose create() gives the given interface, each call of process handed to the given action */
    static Object home(Class<?> home, Class<?> bean, java.util.function.Consumer<XIMessage> process) {
        ClassLoader loader = ModuleFamiliesHostTest.class.getClassLoader();
        Object module = java.lang.reflect.Proxy.newProxyInstance(loader, new Class<?>[] {bean}, (proxy, method, args) -> {
            if (method.getName().equals("process")) {
                process.accept((XIMessage) ((com.sap.aii.af.lib.mp.module.ModuleData) args[1]).getPrincipalData());
                return args[1];
            }
            return null;
        });
        return java.lang.reflect.Proxy.newProxyInstance(loader, new Class<?>[] {home}, (proxy, method, args) -> module);
    }

    /** a message as the integration server posts it over HTTP, asking for system acks to the module of its hop; as the receiver got it */
    static XIMessage stored(String content) throws Exception {
        XIMessage m = StandardModulesHostTest.message(content);
        m.setDeliverySemantics(com.sap.engine.interfaces.messaging.api.DeliverySemantics.ExactlyOnce);
        m.setProcessingMode(com.sap.aii.af.sdk.xi.util.ProcessingMode.ASYNCHRONOUS);
        m.setAckRequestType(com.sap.aii.af.sdk.xi.util.AckRequestType.SYSTEM);
        m.setAckRequestType(com.sap.aii.af.sdk.xi.util.AckRequestType.SYSTEM_ERROR);
        com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.setHopListHeader((com.sap.aii.af.sdk.xi.mo.Message) (Object) m.getXMBMessage(),
                "2026-01-01T00:00:00Z", true, "is.local", "IS", "XI", "http://sap.com/xi/XI/System", m.getMessageGuid(), "test/FamiliesAck");
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + System.getProperty("host.port")
                + "/MessagingSystem/receive/FAMILIES/XI").openConnection();
        http.setDoOutput(true);
        http.setRequestMethod("POST");
        http.setRequestProperty("Content-Type", String.valueOf(m.getTransportHeaders().getHeaderIgnoreCase("Content-Type")));
        http.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8)));
        try (java.io.OutputStream out = http.getOutputStream()) {
            out.write(m.getTransportBody().toByteArray());
        }
        assertEquals(202, http.getResponseCode());
        XIMessage in = received.poll(30, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(m.getMessageId(), in.getMessageId());
        return in;
    }

    static XIMessage ackFor(XIMessage m) throws Exception {
        // Acks for other messages are taken off the queue and dropped while searching. The method
        // fails once a 30-second poll comes back empty.
        for (XIMessage a; (a = acks.poll(30, java.util.concurrent.TimeUnit.SECONDS)) != null; ) {
            if (m.getMessageId().equals(a.getRefToMessageId())) {
                return a;
            }
        }
        throw new AssertionError("no acknowledgement for " + m.getMessageId());
    }

    /** registers the receiving connection (its listener keeps or answers what it gets) and the module of the acknowledgements */
    static void receiver() throws Exception {
        // Must run after the host starts, since the JNDI context, the connection factory and
        // MSAdmin come from the running host.
        javax.naming.InitialContext ctx = new javax.naming.InitialContext();
        factory = (com.sap.engine.interfaces.messaging.api.ConnectionFactory) ctx.lookup("MessagingConnectionFactory");
        // rebind replaces any earlier binding under the same name.
        ctx.rebind("test/FamiliesAck", home(com.sap.aii.af.lib.mp.module.ModuleLocalHome.class, com.sap.aii.af.lib.mp.module.ModuleLocal.class,
                acks::add));
        ctx.rebind("test/FamiliesReceiver", new ReceiverHome());
        ((com.sap.engine.interfaces.messaging.spi.MSAdmin) ctx.lookup(com.sap.engine.interfaces.messaging.spi.MSAdmin.JNDI_NAME)).registerConnection(
                "(name=FAMILIES, messageListener=test/FamiliesReceiver, pollInterval=1000, pollAttempts=1"
                + ", Send.maxConsumers=1, Recv.maxConsumers=1, Call.maxConsumers=1, Rqst.maxConsumers=1)");
    }

    /** a message that names the receiving connection's endpoint as its integration server */
    static XIMessage toReceiver(String content) throws Exception {
        XIMessage m = StandardModulesHostTest.message(content);
        m.setAction(new com.sap.engine.interfaces.messaging.api.Action("Note_Out", "urn:shop:notes"));
        String xi = "http://sap.com/xi/XI/System/XI";
        m.setMessageProperty(xi, "TestISURL", "http://127.0.0.1:" + System.getProperty("host.port") + "/MessagingSystem/receive/FAMILIES/XI");
        m.setMessageProperty(xi, "TestISUser", "admin");
        m.setMessageProperty(xi, "TestISPassword", "admin");
        return m;
    }

    @Test
    void aCallThroughTheMessagingSystemBringsTheResponseToTheNamedChannelAndOnewayModulesSendToTheMessagingSystem() throws Exception {
        XIMessage request = toReceiver("<Order/>");

        // RequestResponseBean sends the request synchronously, and ReceiverHome answers with the
        // reversed payload. ResponseOnewayBean then hands that answer to Families0b's chain, so it
        // comes back zipped and correlated to the request.
        XIMessage response = StandardModulesHostTest.run(CALL, request);

        // the receiver's answer, handed by ResponseOnewayBean to the chain of the channel it names (which zips it)
        assertEquals(request.getMessageId(), response.getCorrelationId());
        assertEquals('P', (char) response.getDocument().getContent()[0]);
        // a request sent on asynchronously, and a response sent on from a receiver channel
        XIMessage oneway = toReceiver("<Order/>");
        StandardModulesHostTest.run(ONEWAY, oneway);
        XIMessage answer = toReceiver("<Confirmation/>");
        answer.setRefToMessageId(request.getMessageId());
        StandardModulesHostTest.run(RESPONSE_OUT, answer);
        java.util.Set<String> ids = new java.util.HashSet<>();
        // Collects message ids until both asynchronous sends have arrived or a 30-second poll
        // times out. The comparison with a set ignores arrival order.
        for (XIMessage in; ids.size() < 2 && (in = received.poll(30, java.util.concurrent.TimeUnit.SECONDS)) != null; ) {
            ids.add(in.getMessageId());
        }
        assertEquals(java.util.Set.of(oneway.getMessageId(), answer.getMessageId()), ids);
    }

    @Test
    void sendAckAcknowledgesAStoredMessageAndSendErrorAckOnFaultReportsTheFailureOfALaterModule() throws Exception {
        XIMessage m = stored("<Order/>");

        // SendAckBean should send a positive system ack back along the stored message's hop, where
        // the proxy module queues it.
        StandardModulesHostTest.run(ACK, m);

        assertTrue(ackFor(m).isAck(AckType.SYSTEM), "a positive system acknowledgement");
        // a later module's error goes back as a negative acknowledgement, and the chain still fails with it
        XIMessage failed = stored("<Order/>");
        // SendErrorAckOnFaultBean comes before a validation that fails. The test expects a system
        // error ack for the message while the chain still throws the validation error.
        Exception e = assertThrows(Exception.class, () -> StandardModulesHostTest.run(ERROR_ACK, failed));
        assertTrue(rootMessage(e).contains("\"SenderService\""), rootMessage(e));
        assertTrue(ackFor(failed).isAck(AckType.SYSTEM_ERROR), "a system error acknowledgement");
    }
}
