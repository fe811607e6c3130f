/*
 * Starts one engine host for the whole class, sends XI messages through its messaging connection,
 * and reads and edits them through the transfer-message MBean on the platform MBean server. start
 * copies the routing sample into a temp file, picks a free port and sets the system properties
 * before building the host, then forces one cache update; stop reverses all of it. The helpers
 * build on each other: sent puts a message on the send queue, received waits until the inbound
 * copy exists, and retrieve wraps a key and version into a query for retrieveTransferMessage. The
 * two tests check payload, version and result codes, and whether a save is refused or stored.
 */
package com.sap.aii.mdt.itsam.mbeans.payload.pi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.adapter.xi.ms.XIAdapter;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.*;
import com.sap.aii.security.lib.util.Hex;
import com.sap.engine.boot.EngineHost;
import com.sap.engine.interfaces.messaging.api.*;

import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.management.ObjectName;
import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The transfer-message MBean as the host registers it, on a message the engine received over HTTP. */
class TransferMessageMBeanHostTest {

    /**
     * Shared by both tests; it stays null if start failed before construction, which stop checks.
     */
    static EngineHost host;

    /**
     * Static, so JUnit makes one directory for the whole class and the copied directory file lives
     * until every test has run.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        // the integrated configuration of the directory stand-in's routing sample takes the sender's message
        Path file = dir.resolve("dir.xml");
        // Read from the test classpath; Files.copy without options fails if the target exists,
        // which cannot happen in the fresh temp directory.
        try (InputStream in = TransferMessageMBeanHostTest.class.getResourceAsStream("/standin/directory/ico-routing.xml")) {
            Files.copy(in, file);
        }
        // This and the properties below are set before the host is built and started, so they are
        // in place for its startup.
        System.setProperty("directory.cache.file", file.toString());
        // Port 0 lets the system choose a free port; the socket is closed at once so the host can
        // bind that number itself.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        // With the forced performCacheUpdate after start, this decides when the cache gets the
        // copied directory content.
        System.setProperty("cpa.cacheUpdateDelay", "3600");
        host = new EngineHost();
        host.start();
        // Runs after start and before any test sends, so the routing from the copied file is
        // loaded by the time messages arrive.
        CacheManager.getInstance().performCacheUpdate(true, false);
    }

    @AfterAll
    static void stop() {
        if (host != null) {
            host.stop();
        }
        // Cleared so later test classes in the same JVM do not see this class's port, delay or
        // file.
        System.clearProperty("host.port");
        System.clearProperty("cpa.cacheUpdateDelay");
        System.clearProperty("directory.cache.file");
    }

    /**
     * A new JNDI lookup on each call; nothing is cached.
     */
    static APIAccess api() throws Exception {
        return (APIAccess) new InitialContext().lookup(APIAccess.JNDI_NAME);
    }

    /**
     * Sends to the host's own XI receive URL and returns the inbound key under the same id. The
     * send is asynchronous, so it polls up to 100 times at 100 ms, about 10 s, until the inbound
     * record exists; on timeout it still returns the key and the caller's asserts fail.
     */
    static MessageKey received(String text) throws Exception {
        MessageKey key = new MessageKey(sent(text, "http://127.0.0.1:" + System.getProperty("host.port") + "/MessagingSystem/receive/AFW/XI"),
                MessageDirection.INBOUND);
        // the send queue transmits it to the engine's inbound endpoint
        for (int i = 0; i < 100 && api().getMessageAccess().getMessageData(key) == null; i++) {
            Thread.sleep(100);
        }
        return key;
    }

    /** the id of a message sent to the XI receiver at the URL */
    static String sent(String text, String url) throws Exception {
        // Each call opens and starts a new connection named AFW before creating a message.
        Connection c = ((ConnectionFactory) new InitialContext().lookup("MessagingConnectionFactory")).createConnection("AFW");
        c.start();
        XIMessage m = (XIMessage) c.createMessageFactory("XI").createMessage(new Party("Shop"), new Party(""),
                new Service("OrderSystem"), new Service(""), new Action("Note_Out", "urn:shop:notes"));
        XMLPayload doc = m.createXMLPayload();
        // Encoded as UTF-8, matching the UTF-8 decoding in the asserts.
        doc.setContent(text.getBytes(StandardCharsets.UTF_8));
        m.setDocument(doc);
        m.setDeliverySemantics(DeliverySemantics.ExactlyOnce);
        String xi = "http://sap.com/xi/XI/System/XI";
        // The target URL and the admin logon travel as message properties under this namespace.
        m.setMessageProperty(xi, "TestISURL", url);
        m.setMessageProperty(xi, "TestISUser", "admin");
        m.setMessageProperty(xi, "TestISPassword", "admin");
        c.send(m);
        // The id is read after send and becomes the key of both the sent and the received copy.
        return m.getMessageId();
    }

    /**
     * Invokes one operation of the transfer-message MBean with one argument; the signature comes
     * from the argument's runtime class, so it must match the declared parameter type exactly, and
     * a null argument cannot be passed.
     */
    static Object call(String operation, Object arg) throws Exception {
        return ManagementFactory.getPlatformMBeanServer().invoke(new ObjectName("com.sap.aii.monitoring:type=SAP_ITSAMXIAFTransferMessage"),
                operation, new Object[] {arg}, new String[] {arg.getClass().getName()});
    }

    /**
     * Maps a messaging key to the MBean's key type: the id is copied and the direction's string
     * form goes into the process id.
     */
    static SAP_ITSAMXIMessageKey retrieveKey(MessageKey key) {
        SAP_ITSAMXIMessageKey k = new SAP_ITSAMXIMessageKey();
        k.setMessageID(key.getMessageId());
        k.setProcessID(key.getDirection().toString());
        return k;
    }

    /**
     * An empty version string asks for the current version; the tests also pass explicit numbers
     * such as 0 and 3.
     */
    static SAP_ITSAMXITransferMessageOut retrieve(MessageKey key, String version) throws Exception {
        SAP_ITSAMXIMessageKey k = retrieveKey(key);
        SAP_ITSAMXIMessageVersion v = new SAP_ITSAMXIMessageVersion();
        v.setVersion(version);
        SAP_ITSAMXITransferMessageQuery q = new SAP_ITSAMXITransferMessageQuery();
        q.setQueryMessageKey(k);
        q.setQueryMessageVersion(v);
        return (SAP_ITSAMXITransferMessageOut) call("retrieveTransferMessage", q);
    }

    @Test
    void payloadAndVersionOfAReceivedMessageAreShown() throws Exception {
        MessageKey key = received("<Note>hello</Note>");
        SAP_ITSAMXITransferMessageOut out = retrieve(key, "");
        // The processing message's text is the failure message, so a nonzero code shows why.
        assertEquals(0, out.getOutProcessingMessage().getCode(), out.getOutProcessingMessage().getMessage());
        // The payload comes back hex-encoded; decoding and reading it as UTF-8 gives the sent XML.
        assertEquals("<Note>hello</Note>", new String(Hex.decode(out.getOutMessagePayloadTab()[0].getPayload()), StandardCharsets.UTF_8));
        assertEquals("Note_Out", out.getOutMainAttribute().getMainMessageInterface().getName());
        // A message that was never edited reports version 0.
        assertEquals("0", out.getOutMessageVersion().getVersion());
        // the current version by its number; a version the message never had is an error of the call
        assertEquals(0, retrieve(key, "0").getOutProcessingMessage().getCode());
        // Version 3 does not exist, so the call reports code 6, the same code the refused save
        // gets below.
        assertEquals(6, retrieve(key, "3").getOutProcessingMessage().getCode());

        // only a non-delivered message may be edited: this one still waits for delivery
        SAP_ITSAMXITransferMessageIn edit = new SAP_ITSAMXITransferMessageIn();
        edit.setInMessageKey(retrieveKey(key));
        edit.setInMessageVersion(out.getOutMessageVersion());
        // The edit carries only key and version; the MBean refuses it because the message is still
        // waiting for delivery.
        SAP_ITSAMXIProcessingMessage saved = (SAP_ITSAMXIProcessingMessage) call("saveTransferMessage", edit);
        assertEquals(6, saved.getCode());
        assertTrue(saved.getMessage().contains("Must be NDLV"), saved.getMessage());
        // The stored version is still 0, so the refused save changed nothing.
        assertEquals(0, api().getMessageAccess().getMessageData(key).getVersionNumber());
    }

    @Test
    void anEditOfAMessageInErrorIsSavedAsItsNewVersion() throws Exception {
        // one delivery attempt and one retry a second later, to a receiver nobody listens at
        Map<String, String> settings = new HashMap<>();
        settings.put("xiadapter.outbound.numberRetries.default", "1");
        settings.put("xiadapter.outbound.retryInterval.default", "1000");
        // These settings stay in effect for the rest of the run; nothing in this class resets
        // them.
        XIAdapter.initialize(settings);
        String closed;
        // Opening and closing a socket yields a port nobody listens at, so each delivery attempt
        // is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = "http://127.0.0.1:" + s.getLocalPort() + "/MessagingSystem/receive/AFW/XI";
        }
        // The outbound key, since the message never reaches a receiver and only the sending side's
        // record goes into error.
        MessageKey key = new MessageKey(sent("<Note>helo</Note>", closed), MessageDirection.OUTBOUND);
        // Polls up to 300 times at 100 ms, about 30 s, covering the first attempt plus the one
        // retry a second later.
        for (int i = 0; i < 300 && api().getMessageAccess().getMessageData(key).getStatus() != MessageStatus.NON_DELIVERED; i++) {
            Thread.sleep(100);
        }
        SAP_ITSAMXITransferMessageOut out = retrieve(key, "");
        SAP_ITSAMXITransferMessageIn edit = new SAP_ITSAMXITransferMessageIn();
        edit.setInMessageKey(retrieveKey(key));
        edit.setInMessageVersion(out.getOutMessageVersion());
        // Attributes are copied unchanged from the retrieved output, so the payload is the only
        // difference in the edit.
        edit.setInMainAttribute(out.getOutMainAttribute());
        edit.setInDynamicAttributeTab(out.getOutDynamicAttributeTab());
        SAP_ITSAMXIMessagePayload payload = out.getOutMessagePayloadTab()[0];
        // The retrieved payload entry is reused with new hex-encoded content, correcting the
        // misspelled text.
        payload.setPayload(Hex.encode("<Note>hello</Note>".getBytes(StandardCharsets.UTF_8)));
        edit.setInMessagePayload(new SAP_ITSAMXIMessagePayload[] {payload});
        SAP_ITSAMXIProcessingMessage saved = (SAP_ITSAMXIProcessingMessage) call("saveTransferMessage", edit);
        // Code 0 means the edit was stored.
        assertEquals(0, saved.getCode(), saved.getMessage());

        out = retrieve(key, "");
        // The save raised the version from 0 to 1, and an empty version now returns the edited
        // payload.
        assertEquals("1", out.getOutMessageVersion().getVersion());
        assertEquals("<Note>hello</Note>", new String(Hex.decode(out.getOutMessagePayloadTab()[0].getPayload()), StandardCharsets.UTF_8));
    }
}
