/*
 * Starts one engine host for all tests, with a grants file that lets user monitor see payloads and
 * with the XI adapter's retries shortened, then drives messages into known states and checks them
 * through the message MBeans. sent queues an outbound message, closedPort gives a URL nobody
 * listens at, and waitFor polls for a status, so inError yields a NON_DELIVERED message. Tests
 * reach the MBeans either by raw invoke through call or through a typed proxy from messages, and
 * use found to pick one message from a filtered list and obtain the key the MBean operations take.
 * One test registers an extra connection whose listener refuses messages until a flag is set;
 * another opens a JMX connector to check payload access per user.
 */
package com.sap.aii.mdt.itsam.mbeans.pi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.adapter.xi.ms.XIAdapter;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterMessageData;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAuditLogEntryData;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterMessageFilter;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterMsgOperationResult;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIMessageInterface;
import com.sap.aii.security.lib.util.Hex;
import com.sap.engine.boot.EngineHost;
import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.spi.MSAdmin;
import com.sap.security.api.UMFactory;

import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.management.JMX;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXPrincipal;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;
import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The message MBeans as the host registers them, on messages the engine sent. */
class MessageMBeansHostTest {

    /**
     * Shared by all tests; null if start failed before construction, which stop checks.
     */
    static EngineHost host;

    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        // The routing sample is copied into the class's temp directory, and its path is handed
        // over by system property.
        Path file = dir.resolve("dir.xml");
        try (InputStream in = MessageMBeansHostTest.class.getResourceAsStream("/standin/directory/ico-routing.xml")) {
            Files.copy(in, file);
        }
        System.setProperty("directory.cache.file", file.toString());
        // The system picks a free port; the socket closes at once so the host can bind that
        // number.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        System.setProperty("cpa.cacheUpdateDelay", "3600");
        // the user monitor may display payloads, as an administrator grants it
        System.setProperty("host.grants", Files.write(dir.resolve("grants"),
                "monitor com.sap.aii.mdt.util.MonitoringPermissionExt * payload\n".getBytes(StandardCharsets.UTF_8)).toString());
        // Every property, the grants file included, is set before the host is built and started.
        host = new EngineHost();
        host.start();
        // Loads the copied routing before any test sends a message.
        CacheManager.getInstance().performCacheUpdate(true, false);
        // one delivery attempt and one retry a second later
        Map<String, String> settings = new HashMap<>();
        settings.put("xiadapter.outbound.numberRetries.default", "1");
        settings.put("xiadapter.outbound.retryInterval.default", "1000");
        // Inbound settings matter for the resend test, whose failing message is the inbound copy
        // on the host's own connection.
        settings.put("xiadapter.inbound.numberRetries.default", "1");
        settings.put("xiadapter.inbound.retryInterval.default", "1000");
        // Applied once for the class; these settings are not reset in stop.
        XIAdapter.initialize(settings);
    }

    @AfterAll
    static void stop() {
        if (host != null) {
            host.stop();
        }
        System.clearProperty("host.port");
        System.clearProperty("cpa.cacheUpdateDelay");
        System.clearProperty("directory.cache.file");
        // Cleared with the others so later test classes in the JVM start without this grants file.
        System.clearProperty("host.grants");
    }

    static APIAccess api() throws Exception {
        return (APIAccess) new InitialContext().lookup(APIAccess.JNDI_NAME);
    }

    /**
     * Any exception, including a record that does not exist yet, gives null, so waitFor can keep
     * polling while the message is still being created.
     */
    static MessageStatus status(MessageKey key) {
        try {
            return api().getMessageAccess().getMessageData(key).getStatus();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Polls up to 300 times at 100 ms, about 30 s; status.equals tolerates a null current status,
     * and the final assert shows both values if the status was never reached.
     */
    static void waitFor(MessageKey key, MessageStatus status) throws Exception {
        for (int i = 0; i < 300 && !status.equals(status(key)); i++) {
            Thread.sleep(100);
        }
        assertEquals(status, status(key));
    }

    /** a message sent to the XI receiver at the URL */
    static MessageKey sent(String text, String url) throws Exception {
        Connection c = ((ConnectionFactory) new InitialContext().lookup("MessagingConnectionFactory")).createConnection("AFW");
        c.start();
        XIMessage m = (XIMessage) c.createMessageFactory("XI").createMessage(new Party("Shop"), new Party(""),
                new Service("OrderSystem"), new Service(""), new Action("Note_Out", "urn:shop:notes"));
        XMLPayload doc = m.createXMLPayload();
        doc.setContent(text.getBytes(StandardCharsets.UTF_8));
        m.setDocument(doc);
        m.setDeliverySemantics(DeliverySemantics.ExactlyOnce);
        String xi = "http://sap.com/xi/XI/System/XI";
        m.setMessageProperty(xi, "TestISURL", url);
        m.setMessageProperty(xi, "TestISUser", "admin");
        m.setMessageProperty(xi, "TestISPassword", "admin");
        c.send(m);
        // Returns the outbound key under the new id, the side that goes to error when delivery
        // fails.
        return new MessageKey(m.getMessageId(), MessageDirection.OUTBOUND);
    }

    /**
     * Opens and closes a socket on a system-chosen port, so the returned URL points at a port with
     * no listener and delivery is refused.
     */
    static String closedPort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort() + "/MessagingSystem/receive/AFW/XI";
        }
    }

    /**
     * Takes arguments and signature explicitly, so a test can pass null for both.
     */
    static Object call(String mbean, String operation, Object[] args, String[] signature) throws Exception {
        return ManagementFactory.getPlatformMBeanServer().invoke(new ObjectName("com.sap.aii.monitoring:type=" + mbean), operation,
                args, signature);
    }

    @Test
    void aMessageInErrorFailsTheCheckForNonFinalMessages() throws Exception {
        MessageKey failed = sent("<Note>nobody listens</Note>", closedPort());
        waitFor(failed, MessageStatus.NON_DELIVERED);
        // The check fails with an MBeanException whose cause text contains non final while the
        // message waits in error.
        MBeanException e = assertThrows(MBeanException.class, () -> call("NWAComponentMonitoring", "checkNonFinalMessages", new Object[0], new String[0]));
        assertTrue(e.getCause().getMessage().contains("non final"), e.getCause().toString());
        // a client may pass no signature at all for the operation without parameters
        e = assertThrows(MBeanException.class, () -> call("NWAComponentMonitoring", "checkNonFinalMessages", null, null));
        assertTrue(e.getCause().getMessage().contains("non final"), e.getCause().toString());
    }

    /**
     * Builds a new typed proxy on the platform MBean server for each call.
     */
    static SAP_ITSAMXIAdapterMessageDataProvider messages() throws Exception {
        return JMX.newMBeanProxy(ManagementFactory.getPlatformMBeanServer(),
                new ObjectName("com.sap.aii.monitoring:type=SAP_ITSAMXIAdapterMessageDataProvider"), SAP_ITSAMXIAdapterMessageDataProvider.class);
    }

    /** the message with the id among those the message MBean finds in the status between the times */
    static SAP_ITSAMXIAdapterMessageData found(MessageKey key, String status, Date from, Date to) throws Exception {
        SAP_ITSAMXIAdapterMessageFilter filter = new SAP_ITSAMXIAdapterMessageFilter();
        filter.setStatus(new String[] {status});
        filter.setFromTime(from);
        filter.setToTime(to);
        // A message beyond the first 100 matches is never seen here.
        for (SAP_ITSAMXIAdapterMessageData d : messages().getMessageList(filter, 100).getMessageData()) {
            if (d.getMessageID().equals(key.getMessageId())) {
                return d;
            }
        }
        return null;
    }

    /**
     * Blocks until the sent message is NON_DELIVERED, failing the test after about 30 s.
     */
    static MessageKey inError(String text, String url) throws Exception {
        MessageKey key = sent(text, url);
        waitFor(key, MessageStatus.NON_DELIVERED);
        return key;
    }

    @Test
    void messagesAreFoundByStatusAndTime() throws Exception {
        // A window one second either side of the send, so the message's time falls inside it.
        Date before = new Date(System.currentTimeMillis() - 1000);
        MessageKey failed = inError("<Note>find me</Note>", closedPort());
        Date after = new Date(System.currentTimeMillis() + 1000);
        SAP_ITSAMXIAdapterMessageData d = found(failed, "NDLV", before, after);
        // The filter code NDLV finds it, while the status it reports is the text systemError.
        assertEquals("systemError", d.getStatus());
        assertEquals("OrderSystem", d.getSenderName());
        // Filtered as delivered it is missing, and a window starting one second after the send
        // also misses it.
        assertNull(found(failed, "DLVD", before, after));
        assertNull(found(failed, "NDLV", after, new Date(after.getTime() + 3600_000L)));
    }

    @Test
    void theInterfacesOfTheStoredMessagesAreListedWithTheirNamespaces() throws Exception {
        // The message in error ensures Note_Out is among the stored interfaces.
        inError("<Note>list my interface</Note>", closedPort());
        Map<String, String> namespaces = new HashMap<>();
        for (SAP_ITSAMXIMessageInterface i : messages().getXIInterfaceList()) {
            namespaces.put(i.getName(), i.getNamespace());
        }
        // Names map to namespaces; the map text is the failure message.
        assertEquals("urn:shop:notes", namespaces.get("Note_Out"), namespaces.toString());
    }

    /** the receiver of connection LATER: refuses messages until it is ready */
    public static class LaterHome {
        /**
         * Volatile because the test thread sets it and the messaging threads read it.
         */
        static volatile boolean ready;

        public com.sap.engine.interfaces.messaging.api.listener.MessageListener create() {
            return m -> {
                if (!ready) {
                    throw new com.sap.engine.interfaces.messaging.api.exception.MessagingException("receiver not ready");
                }
            };
        }
    }

    @Test
    void aFailedMessageIsResentAndThenDelivered() throws Exception {
        // rebind replaces any earlier binding, and the connection registered next names this entry
        // as its listener.
        new InitialContext().rebind("test/Later", new LaterHome());
        ((MSAdmin) new InitialContext().lookup(MSAdmin.JNDI_NAME)).registerConnection("(name=LATER, messageListener=test/Later"
                + ", pollInterval=1000, pollAttempts=1, Send.maxConsumers=1, Recv.maxConsumers=1, Call.maxConsumers=1, Rqst.maxConsumers=1)");
        // Sent to the host's own receive URL for connection LATER, so the inbound copy is handed
        // to LaterHome's listener and refused.
        MessageKey sent = sent("<Note>again</Note>", "http://127.0.0.1:" + System.getProperty("host.port") + "/MessagingSystem/receive/LATER/XI");
        // The inbound copy shares the sent id but has the inbound direction.
        MessageKey received = new MessageKey(sent.getMessageId(), MessageDirection.INBOUND);
        waitFor(received, MessageStatus.NON_DELIVERED);
        // A window from the epoch to one second ahead covers every message stored so far.
        String key = found(received, "NDLV", new Date(0), new Date(System.currentTimeMillis() + 1000)).getMessageKey();
        // Set before the resend, so the next delivery attempt is accepted.
        LaterHome.ready = true;
        // results stays null until the first call, and the loop checks that before reading
        // results[0].
        SAP_ITSAMXIAdapterMsgOperationResult[] results = null;
        // the resend is refused while the last delivery attempt is still finishing
        for (int i = 0; i < 50 && (results == null || !results[0].getSuccessful()); i++, Thread.sleep(100)) {
            // Retries up to 50 times, sleeping 100 ms after each failed try, because a resend
            // right after the last failed attempt is refused; the loop body runs at least once, so
            // results is set below.
            results = messages().resendMessages(new String[] {key});
        }
        assertTrue(results[0].getSuccessful(), results[0].getResultText());
        waitFor(received, MessageStatus.DELIVERED);
    }

    @Test
    void aMessageInErrorIsCanceled() throws Exception {
        MessageKey failed = inError("<Note>cancel me</Note>", closedPort());
        String key = found(failed, "NDLV", new Date(0), new Date(System.currentTimeMillis() + 1000)).getMessageKey();
        // Takes the MBean's key from found, not the messaging key.
        SAP_ITSAMXIAdapterMsgOperationResult[] results = messages().cancelMessages(new String[] {key});
        assertTrue(results[0].getSuccessful(), results[0].getResultText());
        // Canceling moves the message to FAILED, and the list reports it as canceled under the
        // FAIL filter.
        assertEquals(MessageStatus.FAILED, status(failed));
        assertEquals("canceled", found(failed, "FAIL", new Date(0), new Date(System.currentTimeMillis() + 1000)).getStatus());
    }

    /** the payload of the message as a JMX client logged on to the connector as the user gets it */
    static String payload(JMXConnectorServer jmx, String user, String key) throws Exception {
        try (JMXConnector c = JMXConnectorFactory.connect(jmx.getAddress(), Map.of(JMXConnector.CREDENTIALS, new String[] {user, "secret"}))) {
            return JMX.newMBeanProxy(c.getMBeanServerConnection(), new ObjectName("com.sap.aii.monitoring:type=SAP_ITSAMXIAdapterMessageDataProvider"),
                    SAP_ITSAMXIAdapterMessageDataProvider.class).RetrieveMessageContent(key, false);
        }
    }

    @Test
    void thePayloadIsRefusedToAJmxUserWithoutTheMonitoringPermission() throws Exception {
        MessageKey failed = inError("<Note>secret</Note>", closedPort());
        String key = found(failed, "NDLV", new Date(0), new Date(System.currentTimeMillis() + 1000)).getMessageKey();
        // a connector that logs its clients on by their user name
        JMXAuthenticator login = credentials -> new Subject(true, Set.of(new JMXPrincipal(((String[]) credentials)[0])), Set.of(), Set.of());
        // No port in the URL, so RMI picks one; the connector serves the platform MBean server,
        // where the host's MBeans are.
        JMXConnectorServer jmx = JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL("service:jmx:rmi://127.0.0.1"),
                Map.of(JMXConnectorServer.AUTHENTICATOR, login), ManagementFactory.getPlatformMBeanServer());
        jmx.start();
        try {
            // viewer has no grant and gets null; monitor is granted payload access in the grants
            // file and gets the hex payload.
            assertNull(payload(jmx, "viewer", key));
            assertEquals("<Note>secret</Note>", new String(Hex.decode(payload(jmx, "monitor", key)), StandardCharsets.UTF_8));
        } finally {
            jmx.stop();
        }
    }

    @Test
    void theAuditLogAndRootDocumentOfAMessageAreRead() throws Exception {
        MessageKey failed = inError("<Note>audited</Note>", closedPort());
        String key = found(failed, "NDLV", new Date(0), new Date(System.currentTimeMillis() + 1000)).getMessageKey();
        // The first entry is SEND_TRYING; later an ERR entry SEND_TRANSMIT_ERROR has a second
        // parameter containing the connection refused by the closed port.
        SAP_ITSAMXIAuditLogEntryData[] log = messages().getAuditLogEntries(key, false);
        assertEquals("SEND_TRYING", log[0].getTextKey());
        assertTrue(Arrays.stream(log).anyMatch(e -> e.getTextKey().equals("SEND_TRANSMIT_ERROR") && e.getStatus().equals("ERR")
                && e.getParams()[1].contains("Connection refused")));
        // the root document is the payload: read by a user with the monitoring permission
        UMFactory.logon("monitor");
        try {
            assertEquals("<Note>audited</Note>", new String(Hex.decode(messages().RetrieveRootDocument(key)), StandardCharsets.UTF_8));
        } finally {
            // Reset in finally so later tests do not run as monitor.
            UMFactory.logon(null);
        }
    }
}
