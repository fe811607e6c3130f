/*
 * Starts the engine host in this JVM once for the class, on a free port with its database under a
 * temporary directory, then registers the test protocol's event handler and a connection whose
 * listener is bound in JNDI. Tests send, call and receive through that connection and observe
 * results by polling the stored status through the API's message access, the handler's records and
 * the listener's map. All of these are static and shared, so each test creates messages with fresh
 * random ids and looks only at its own. Status and audit entries are written asynchronously, so
 * checks wait rather than read once.
 */
package com.sap.engine.messaging.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sap.aii.af.service.auditlog.AuditMessageKey;
import com.sap.aii.af.service.auditlog.impl.AuditLogEntry;
import com.sap.engine.boot.EngineHost;
import com.sap.engine.interfaces.messaging.api.APIAccess;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Connection;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.exception.RecoverableException;
import com.sap.engine.interfaces.messaging.api.listener.MessageListener;
import com.sap.engine.interfaces.messaging.api.message.MessageAccess;
import com.sap.engine.interfaces.messaging.spi.AbstractMessage;
import com.sap.engine.interfaces.messaging.spi.EventHandler;
import com.sap.engine.interfaces.messaging.spi.MSAdmin;
import com.sap.engine.interfaces.messaging.spi.MessageProperties;
import com.sap.engine.interfaces.messaging.spi.Services;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.engine.interfaces.messaging.spi.transport.Credential;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.Transport;
import com.sap.engine.interfaces.messaging.spi.transport.TransportBody;
import com.sap.engine.interfaces.messaging.spi.transport.TransportHeaders;
import com.sap.engine.interfaces.messaging.spi.transport.TransportPackage;
import com.sap.engine.messaging.impl.util.auditlog.AuditLogManager;

/**
 * The messaging system as the host starts it (service com.sap.aii.af.ms.svc): a protocol registers
 * its event handler through the SPI, an adapter sends and calls through a connection of the API,
 * and the message store in jdbc/SAP/BC_XI_AF keeps the messages, their status and audit log.
 */
class MessagingSystemHostTest {

    /**
     * Name under which the handler is registered and message factories are created.
     */
    static final String PROTOCOL = "TST";
    /**
     * The same string registers the connection, creates client and server connections, and is
     * looked for in the system status.
     */
    static final String CONNECTION = "TST_http://example.org/test";

    @TempDir
    static Path dir;

    private static EngineHost host;

    /** the handler of the test protocol, registered once for the host (one start per process, as the server) */
    private static final TextHandler handler = new TextHandler();

    /** a protocol of the test: its messages carry their text as transport body */
    static class TextMessage extends AbstractMessage {
        private static final long serialVersionUID = 1L;

        /**
         * Used when the handler creates a new message: a random outbound key, a fixed HTTP
         * endpoint and empty transport headers.
         */
        TextMessage(Party from, Party to, Service fromService, Service toService, Action action) {
            super(from, to, fromService, toService, action);
            setMessageKey(new MessageKey(UUID.randomUUID().toString(), MessageDirection.OUTBOUND));
            setEndpoint(new Endpoint(Transport.HTTP, "http://127.0.0.1/receiver"));
            properties.headers = new TransportHeaders();
            // the protocol keeps its messages a day
            setPersistUntil(System.currentTimeMillis() + 86_400_000L);
        }

        /**
         * Rebuilds a message from stored properties and body for onRestoreMessage; no new key or
         * expiry is set here.
         */
        TextMessage(MessageProperties props, TransportBody body) {
            super(props, body);
        }

        public String getProtocol() {
            return PROTOCOL;
        }

        void setText(String text) {
            // Stores the text's UTF-8 bytes; text() decodes them the same way, so setText followed
            // by text() gives the same string.
            body = new TransportBody(text.getBytes(StandardCharsets.UTF_8));
        }

        String text() {
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** the test protocol's handler: hands sends and calls to the messaging system, transmits by recording */
    static class TextHandler extends EventHandler {
        /**
         * Message id to text, for every transmission that got past the failure check.
         */
        final Map<String, String> transmitted = new ConcurrentHashMap<>();
        /**
         * Ids of messages that went through onCall; onTransmit answers only these.
         */
        final java.util.Set<String> calls = ConcurrentHashMap.newKeySet();
        /**
         * Texts in the order onTransmit recorded them, read by the in-order test.
         */
        final List<String> order = java.util.Collections.synchronizedList(new ArrayList<>());
        /**
         * Transmissions still to fail; each failing one takes one off, so Integer.MAX_VALUE fails
         * until reset and 1 fails exactly once, whichever test's message comes next.
         */
        volatile int failures;

        public TransportableMessage onCreateMessage(Party from, Party to, Service fromService, Service toService, Action action) {
            return new TextMessage(from, to, fromService, toService, action);
        }

        public TransportableMessage onCreateMessage(TransportPackage pkg, Endpoint endpoint, Credential credential) {
            // Builds an inbound message from a received package: fixed parties and action, a new
            // inbound key in place of the outbound one the constructor sets, and the package body
            // as text.
            TextMessage m = new TextMessage(new Party("Sender"), new Party("Receiver"), new Service("SenderSystem"),
                    new Service("ReceiverSystem"), new Action("Order", "urn:test"));
            m.setMessageKey(new MessageKey(UUID.randomUUID().toString(), MessageDirection.INBOUND));
            m.setText(new String(pkg.getBody().toByteArray(), StandardCharsets.UTF_8));
            return m;
        }

        public void onReceive(Services services, TransportableMessage message) throws MessagingException {
            // Receive, deliver and send pass straight to the messaging system's services without
            // changing the message.
            services.receive(message);
        }

        public void onDeliver(Services services, TransportableMessage message, long timeOfLastDelivery, int deliveryCounter)
                throws MessagingException {
            services.deliver(message);
        }

        public TransportableMessage onRestoreMessage(MessageProperties props, TransportBody body) {
            return new TextMessage(props, body);
        }

        public void onSend(Services services, TransportableMessage message) throws MessagingException {
            services.send(message);
        }

        public TransportableMessage onCall(Services services, TransportableMessage message) throws MessagingException {
            // Recorded before the call so that onTransmit can tell this request from a plain send
            // by its id.
            calls.add(message.getMessageId());
            return services.call(message);
        }

        public void onTransmit(Services services, TransportableMessage message) throws MessagingException {
            // Failing comes before any recording, so a failed attempt leaves nothing in order or
            // transmitted; the retry test expects this recoverable exception to lead to another
            // attempt.
            if (failures > 0) {
                failures--;
                throw new RecoverableException("receiver not reachable");
            }
            String text = ((TextMessage) message).text();
            // Texts starting with slow take half a second longer, so in the sequence test a later
            // message would overtake this one if order weren't kept.
            if (text.startsWith("slow")) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            order.add(text);
            transmitted.put(message.getMessageId(), text);
            if (calls.contains(message.getMessageId())) {
                // the receiver's answer comes back as an inbound message that refers to the request
                TextMessage answer = new TextMessage(null, null, null, null, null);
                answer.setMessageKey(new MessageKey(UUID.randomUUID().toString(), MessageDirection.INBOUND));
                answer.setRefToMessageId(message.getMessageId());
                answer.setDeliverySemantics(com.sap.engine.interfaces.messaging.api.DeliverySemantics.BestEffort);
                answer.setText("answer to " + ((TextMessage) message).text());
                // Handed in as a received message; the call test expects it to come back as the
                // response.
                services.receive(answer);
            }
        }
    }

    /** what the connection's listener got */
    static final Map<String, String> received = new ConcurrentHashMap<>();

    /** the connection's listener, bound as a bean home whose create() gives the listener */
    public static class ListenerHome {
        public MessageListener create() {
            // Each created listener puts the message id and its text into the shared received map;
            // the receive test finds its id by the text.
            return m -> received.put(m.getMessageId(), ((TextMessage) m).text());
        }
    }

    @AfterAll
    static void stop() {
        if (host != null) {
            // Stops the host and clears the two system properties set in start, so later test
            // classes in the same JVM don't see them.
            host.stop();
        }
        System.clearProperty("host.port");
        System.clearProperty("host.db.dir");
    }

    @BeforeAll
    static void start() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            // Binds port 0 to get a free port, closes the socket again, and hands the port to the
            // host through host.port.
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        System.setProperty("host.db.dir", dir.toString());
        host = new EngineHost();
        host.start();
        // Fails early if the messaging service is among those the host couldn't start, showing the
        // whole list.
        assertTrue(host.notStarted().stream().noneMatch(s -> s.contains("com.sap.aii.af.ms.svc")), host.notStarted().toString());
        InitialContext ctx = new InitialContext();
        ((MSAdmin) ctx.lookup(MSAdmin.JNDI_NAME)).registerEventHandler(PROTOCOL, handler);
        // The listener home is bound under the name that the connection definition below refers to
        // as its messageListener.
        ctx.rebind("test/Listener", new ListenerHome());
        ((MSAdmin) ctx.lookup(MSAdmin.JNDI_NAME)).registerConnection("(name=" + CONNECTION
                + ", messageListener=test/Listener, pollInterval=1000, pollAttempts=1"
                + ", Send.maxConsumers=2, Recv.maxConsumers=2, Call.maxConsumers=2, Rqst.maxConsumers=2)");
    }

    static APIAccess api() throws Exception {
        return (APIAccess) new InitialContext().lookup(APIAccess.JNDI_NAME);
    }

    static Connection connection() throws Exception {
        // Each call creates and starts a new client connection for the shared connection name.
        Connection c = ((ConnectionFactory) new InitialContext().lookup("MessagingConnectionFactory")).createConnection(CONNECTION);
        c.start();
        return c;
    }

    static TextMessage message(Connection c, String text) throws Exception {
        // Goes through the connection's message factory for the protocol, which ends in the
        // handler's onCreateMessage and so yields a TextMessage.
        TextMessage m = (TextMessage) c.createMessageFactory(PROTOCOL).createMessage(new Party("Sender"), new Party("Receiver"),
                new Service("SenderSystem"), new Service("ReceiverSystem"), new Action("Order", "urn:test"));
        m.setText(text);
        return m;
    }

    static void waitFor(BooleanSupplier done, String what) throws Exception {
        // Polls every 100 ms for up to 30 seconds; on timeout the error includes the last status
        // seen by status(), to show where the message stopped.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting: " + what + " " + lastStatus);
            }
            Thread.sleep(100);
        }
    }

    /**
     * Last status read, kept only for waitFor's error text.
     */
    static volatile Object lastStatus;

    static MessageStatus status(MessageAccess access, MessageKey key) {
        try {
            // The status is read twice: the first read is kept for error messages and the second
            // is returned. Any failure, such as a message not yet stored, gives null, so waits
            // keep polling.
            lastStatus = access.getMessageData(key).getStatus();
            return access.getMessageData(key).getStatus();
        } catch (Exception e) {
            return null;
        }
    }

    static List<String> auditTexts(MessageKey key) throws Exception {
        List<String> texts = new ArrayList<>();
        // Entries are looked up by an audit key built from the message key; only their text keys
        // are kept, e.g. SEND_TRANSMIT_SUCCESS.
        for (Object e : AuditLogManager.getInstance().getAuditEntryList(new AuditMessageKey(key))) {
            texts.add(((AuditLogEntry) e).getTextKey());
        }
        return texts;
    }

    @Test
    void asynchronousMessageIsStoredTransmittedAndDeliveredWithAuditLog() throws Exception {
        Connection c = connection();
        TextMessage m = message(c, "order 4711");
        c.send(m);
        MessageAccess access = api().getMessageAccess();
        // Send returns before transmission, so the test waits for DELIVERED in the store before
        // checking the handler's record.
        waitFor(() -> status(access, m.getMessageKey()) == MessageStatus.DELIVERED, "status delivered");
        assertEquals("order 4711", handler.transmitted.get(m.getMessageId()));
        // the stored message reads back with its body
        Message stored = access.getMessage(m.getMessageKey());
        // Read back from the store through onRestoreMessage, so it is a TextMessage with the
        // stored body.
        assertEquals("order 4711", ((TextMessage) stored).text());
        // the entries of the transmission are written once the consumer has finished with the message
        waitFor(() -> {
            try {
                // Any exception while reading the audit log counts as not yet, so the wait goes
                // on.
                return auditTexts(m.getMessageKey()).contains("SEND_TRANSMIT_SUCCESS");
            } catch (Exception e) {
                return false;
            }
        }, "audit entry of the transmission");
    }

    /** a callback of the event API: the messages whose retries are exceeded, with their error data */
    public static class RetriesExceeded implements com.sap.engine.interfaces.messaging.api.event.RetriesExceededEvent {
        /**
         * Keyed by message key; a second event for the same key replaces the first.
         */
        final Map<MessageKey, com.sap.engine.interfaces.messaging.api.event.MessageErrorData> events = new ConcurrentHashMap<>();

        public void onRetriesExceeded(MessageKey messageKey, com.sap.engine.interfaces.messaging.api.event.MessageErrorData errorData) {
            events.put(messageKey, errorData);
        }
    }

    @Test
    void failedDeliveryIsRetriedThenEndsInErrorAndAdministratorCanResendOrCancel() throws Exception {
        RetriesExceeded callback = new RetriesExceeded();
        api().getEventAccess().registerEventCallback(callback);
        // Every transmission fails until reset near the end of this test, so both messages here
        // fail every attempt.
        handler.failures = Integer.MAX_VALUE;
        Connection c = connection();
        TextMessage m = message(c, "retry me");
        // One retry after 1.5 seconds, so this message ends undelivered later than the one with no
        // retries.
        m.setRetries(1);
        m.setRetryInterval(1500);
        c.send(m);
        TextMessage dropped = message(c, "cancel me");
        // No retries: its first failed attempt already leaves it non-delivered.
        dropped.setRetries(0);
        c.send(dropped);
        MessageAccess access = api().getMessageAccess();
        waitFor(() -> status(access, dropped.getMessageKey()) == MessageStatus.NON_DELIVERED, "status non-delivered");
        // the engine reads the message once more for the callbacks, and caches what it read
        waitFor(() -> callback.events.containsKey(dropped.getMessageKey()), "retries exceeded event of the cancelled message");
        // the administrator cancels the failed message: it ends as failed and is not sent again
        ((MSAdmin) new InitialContext().lookup(MSAdmin.JNDI_NAME)).failMessage(dropped.getMessageKey());
        // After failMessage the status reads FAILED at once, and a resend of the failed message is
        // refused.
        assertEquals(MessageStatus.FAILED, status(access, dropped.getMessageKey()));
        org.junit.jupiter.api.Assertions.assertThrows(MessagingException.class, () -> access.resendMessage(dropped.getMessageKey()));
        waitFor(() -> status(access, m.getMessageKey()) == MessageStatus.NON_DELIVERED, "status non-delivered");
        // Every attempt failed, so the handler never recorded this message.
        assertFalse(handler.transmitted.containsKey(m.getMessageId()));
        waitFor(() -> callback.events.containsKey(m.getMessageKey()), "retries exceeded event");
        // The error data carries the exception text thrown by onTransmit and the sender service of
        // the message.
        assertTrue(callback.events.get(m.getMessageKey()).getErrorText().contains("receiver not reachable"));
        assertEquals("SenderSystem", callback.events.get(m.getMessageKey()).getFromService());
        api().getEventAccess().unregisterEventCallback(callback);
        // The callback is removed and failures reset before the resend, so the resent message can
        // be transmitted.
        handler.failures = 0;
        // the resend is refused while the last delivery attempt is still finishing
        waitFor(() -> {
            try {
                // Retried every 100 ms until accepted or 30 seconds pass.
                access.resendMessage(m.getMessageKey());
                return true;
            } catch (MessagingException e) {
                return false;
            }
        }, "resend accepted");
        waitFor(() -> status(access, m.getMessageKey()) == MessageStatus.DELIVERED, "status delivered after resend");
        assertEquals("retry me", handler.transmitted.get(m.getMessageId()));
    }

    @Test
    void messageWhosePersistTimeHasPassedIsNotTransmitted() throws Exception {
        Connection c = connection();
        TextMessage m = message(c, "kept too long");
        // Expiry set one minute in the past with no retries: the message must end non-delivered
        // without the handler ever recording it.
        m.setPersistUntil(System.currentTimeMillis() - 60_000L);
        m.setRetries(0);
        c.send(m);
        MessageAccess access = api().getMessageAccess();
        waitFor(() -> status(access, m.getMessageKey()) == MessageStatus.NON_DELIVERED, "status non-delivered");
        assertFalse(handler.transmitted.containsKey(m.getMessageId()));
    }

    @Test
    void synchronousCallReturnsTheResponse() throws Exception {
        Connection c = connection();
        TextMessage request = message(c, "price?");
        // Waits up to 10 seconds; the response is the answer onTransmit passed to receive for this
        // request.
        Message response = c.call(request, 10_000);
        assertEquals("answer to price?", ((TextMessage) response).text());
        assertEquals(request.getMessageId(), response.getRefToMessageId());
    }

    @Test
    void messagesOfOneSequenceAreDeliveredInOrder() throws Exception {
        Connection c = connection();
        List<TextMessage> sent = new ArrayList<>();
        // The first text starts with slow, so its transmission is delayed; sharing one sequence,
        // the others must still come after it.
        for (String text : new String[] {"slow eoio 1", "eoio 2", "eoio 3"}) {
            TextMessage m = message(c, text);
            m.setDeliverySemantics(com.sap.engine.interfaces.messaging.api.DeliverySemantics.ExactlyOnceInOrder);
            // Exactly-once-in-order with the same sequence and conversation id puts all three into
            // one sequence.
            m.setSequenceId("SEQ1");
            m.setConversationId("SEQ1");
            c.send(m);
            sent.add(m);
        }
        MessageAccess access = api().getMessageAccess();
        for (TextMessage m : sent) {
            waitFor(() -> status(access, m.getMessageKey()) == MessageStatus.DELIVERED, "status delivered");
        }
        List<String> eoio = new ArrayList<>();
        // Copies the synchronized list before iterating and keeps only texts with eoio, since
        // other tests add to the same list.
        for (String t : new ArrayList<>(handler.order)) {
            if (t.contains("eoio")) {
                eoio.add(t);
            }
        }
        assertEquals(java.util.Arrays.asList("slow eoio 1", "eoio 2", "eoio 3"), eoio);
    }

    @Test
    void searchFindsStoredMessagesWithStatus() throws Exception {
        Connection c = connection();
        TextMessage m = message(c, "find me");
        c.send(m);
        MessageAccess access = api().getMessageAccess();
        waitFor(() -> status(access, m.getMessageKey()) == MessageStatus.DELIVERED, "status delivered");
        com.sap.engine.interfaces.messaging.api.message.MessageDataFilter filter = access.createMessageDataFilter();
        // A filter on just the message id must find exactly one entry, with the delivered status.
        filter.setMessageId(m.getMessageId());
        List<com.sap.engine.interfaces.messaging.api.message.MessageData> found = access.getMonitorData(filter).getMessageData();
        assertEquals(1, found.size());
        assertEquals(MessageStatus.DELIVERED, found.get(0).getStatus());
        // When the data has no payload bytes, the stored message's text is used instead; either
        // way the bytes must decode to find me.
        assertEquals("find me", new String(access.getMessageDataWithPayload(m.getMessageKey()).getPayloadBytes() == null
                ? ((TextMessage) access.getMessage(m.getMessageKey())).text().getBytes(StandardCharsets.UTF_8)
                : access.getMessageDataWithPayload(m.getMessageKey()).getPayloadBytes(), StandardCharsets.UTF_8));
    }

    @Test
    void receivedMessageIsDeliveredToTheConnectionsListener() throws Exception {
        // A server connection takes the receiving side: the package goes through the handler's
        // package-based onCreateMessage and on to the connection's listener.
        com.sap.engine.interfaces.messaging.spi.transport.ServerConnection server =
                ((ConnectionFactory) new InitialContext().lookup("MessagingConnectionFactory")).createServerConnection(CONNECTION);
        server.start();
        server.receive(PROTOCOL, new TransportPackage(new TransportHeaders(), new TransportBody("inbound order".getBytes(StandardCharsets.UTF_8))),
                new Endpoint(Transport.HTTP, "http://127.0.0.1/sender"), null);
        waitFor(() -> received.containsValue("inbound order"), "message at the listener");
        // The listener map is keyed by message id, which the test only learns by finding the entry
        // with the matching text.
        String id = received.entrySet().stream().filter(e -> e.getValue().equals("inbound order")).findFirst().get().getKey();
        // onCreateMessage gives received messages inbound keys, so the status is looked up with
        // INBOUND.
        MessageKey key = new MessageKey(id, MessageDirection.INBOUND);
        MessageAccess access = api().getMessageAccess();
        waitFor(() -> status(access, key) == MessageStatus.DELIVERED, "status delivered");
    }

    @Test
    void systemStatusShowsTheRunningSystemItsHandlersAndQueues() throws Exception {
        com.sap.engine.interfaces.messaging.api.systemstatus.SystemStatus status = api().getSystemStatusAccess().getSystemStatus();
        assertTrue(status.isStarted());
        // Handlers are reported by class name under their protocol.
        assertEquals(TextHandler.class.getName(), status.getEventHandlers().get(PROTOCOL));
        assertTrue(status.getConnectionNames().contains(CONNECTION), status.getConnectionNames().toString());
        // At least one started queue must belong to this connection.
        assertTrue(java.util.Arrays.stream(status.getQueueStatus()).anyMatch(q -> CONNECTION.equals(q.getConnectionName()) && q.isStarted()));
    }

    /** a callback of the event API: the system's problems */
    public static class SystemProblems implements com.sap.engine.interfaces.messaging.api.event.SystemStatusEvent {
        /**
         * Synchronized list; the waiting test scans it with streams while events may still arrive.
         */
        final List<com.sap.engine.interfaces.messaging.api.systemstatus.SystemMatrixVector> problems =
                java.util.Collections.synchronizedList(new ArrayList<>());

        public void onSystemProblem(com.sap.engine.interfaces.messaging.api.systemstatus.SystemMatrixVector status) {
            problems.add(status);
        }
    }

    @Test
    void aConnectionWhoseListenerIsNotFoundReachesTheSystemStatusCallback() throws Exception {
        SystemProblems callback = new SystemProblems();
        api().getEventAccess().registerEventCallback(callback);
        try {
            ((MSAdmin) new InitialContext().lookup(MSAdmin.JNDI_NAME)).registerConnection("(name=TST_nolistener"
                    + ", messageListener=test/NoSuchListener, pollInterval=100, pollAttempts=2"
                    + ", Send.maxConsumers=1, Recv.maxConsumers=1, Call.maxConsumers=1, Rqst.maxConsumers=1)");
            // The connection names a listener never bound, so a problem is expected for it; other
            // problems may arrive too, so the test filters by connection name.
            waitFor(() -> callback.problems.stream().anyMatch(p -> "TST_nolistener".equals(p.getConnectionName())), "system status event");
            com.sap.engine.interfaces.messaging.api.systemstatus.SystemMatrixVector problem =
                    callback.problems.stream().filter(p -> "TST_nolistener".equals(p.getConnectionName())).findFirst().get();
            // The error code is for a listener not found, and the text must contain the missing
            // listener's name.
            assertEquals("MS.APP.LISTENER.NOTFOUND", problem.getErrorCode());
            assertTrue(problem.getErrorText().contains("test/NoSuchListener"), problem.getErrorText());
        } finally {
            // Unregistered in finally so the callback doesn't keep collecting during later tests.
            api().getEventAccess().unregisterEventCallback(callback);
        }
    }

    @Test
    void aMessageOpenForEditIsLockedUntilTheAdministratorReleasesTheLock() throws Exception {
        // One failure with no retries leaves this message non-delivered before it is opened for
        // edit.
        handler.failures = 1;
        Connection c = connection();
        TextMessage m = message(c, "edit me");
        m.setRetries(0);
        c.send(m);
        MessageAccess access = api().getMessageAccess();
        waitFor(() -> status(access, m.getMessageKey()) == MessageStatus.NON_DELIVERED, "status non-delivered");
        com.sap.engine.interfaces.messaging.api.version.VersionAccess versions = api().getVersionAccess();
        com.sap.engine.interfaces.messaging.api.lock.LockAccess locks = api().getLockAccess();
        com.sap.engine.interfaces.messaging.api.lock.LockType type = com.sap.engine.interfaces.messaging.api.lock.LockType.MESSAGE_VERSION;
        // Opening for edit takes a MESSAGE_VERSION lock named after the key's text, and a second
        // open while locked throws VersionAlreadyLockedException.
        versions.openMessageForEdit(m.getMessageKey(), new java.util.HashSet<>());
        assertTrue(java.util.Arrays.stream(locks.getLockInfo(type)).anyMatch(l -> l.getName().equals(m.getMessageKey().toString())));
        org.junit.jupiter.api.Assertions.assertThrows(com.sap.engine.interfaces.messaging.api.version.VersionAlreadyLockedException.class,
                () -> versions.openMessageForEdit(m.getMessageKey(), new java.util.HashSet<>()));
        // The lock is released by type and name; afterwards no lock of that name is listed.
        assertTrue(locks.releaseLock(type, m.getMessageKey().toString()));
        assertTrue(java.util.Arrays.stream(locks.getLockInfo(type)).noneMatch(l -> l.getName().equals(m.getMessageKey().toString())));
        // Opened once more and released at once, which shows the lock is free again and leaves the
        // version unlocked.
        versions.releaseVersion(versions.openMessageForEdit(m.getMessageKey(), new java.util.HashSet<>()));
    }

    @Test
    void aLazilyReadBodyKeepsItsBytesWhenSerializedOrCloned() throws Exception {
        byte[] text = "order 4711".getBytes(StandardCharsets.UTF_8);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.io.ObjectOutputStream oos = new java.io.ObjectOutputStream(out)) {
            // Built from a stream with the true flag; after serializing and reading back, the body
            // must still give the same bytes.
            oos.writeObject(new TransportBody(new java.io.ByteArrayInputStream(text), true));
        }
        try (java.io.ObjectInputStream ois = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(out.toByteArray()))) {
            org.junit.jupiter.api.Assertions.assertArrayEquals(text, ((TransportBody) ois.readObject()).toByteArray());
        }
        TransportBody body = new TransportBody(new java.io.ByteArrayInputStream(text), true);
        // Both the original and the clone must each still give all the bytes after cloning.
        TransportBody copy = (TransportBody) body.clone();
        org.junit.jupiter.api.Assertions.assertArrayEquals(text, body.toByteArray());
        org.junit.jupiter.api.Assertions.assertArrayEquals(text, copy.toByteArray());
    }

    @Test
    void anArchivedMessageIsReadBackFromItsXml() throws Exception {
        com.sap.engine.messaging.impl.core.archiving.ArchivingMessage archived = new com.sap.engine.messaging.impl.core.archiving.ArchivingMessage();
        archived.setMsgId("4711");
        archived.setMsgDirection("OUTBOUND");
        archived.setMsgBytes("order 4711".getBytes(StandardCharsets.UTF_8));
        // Builds a new archiving message from the first one's XML; id, direction and body bytes
        // must match.
        com.sap.engine.messaging.impl.core.archiving.ArchivingMessage read = new com.sap.engine.messaging.impl.core.archiving.ArchivingMessage(archived.toXML());
        assertEquals("4711", read.getMsgId());
        assertEquals("OUTBOUND", read.getMsgDirection());
        org.junit.jupiter.api.Assertions.assertArrayEquals(archived.getMsgBytes(), read.getMsgBytes());
    }

    @Test
    void anArchivingJobRunEveryThirtySecondsGetsItsNextRun() {
        // Worked: started 100 s ago with a 30 s interval, the job has runs at 30, 60, 90 and 120 s
        // after start; the first not yet passed is 120 s, so the next run is start plus 120000.
        long start = System.currentTimeMillis() - 100_000;
        // Construction, including the next-run computation, must finish within ten seconds or the
        // test fails.
        com.sap.engine.messaging.impl.core.archiving.ArchivingJob job = org.junit.jupiter.api.Assertions.assertTimeoutPreemptively(java.time.Duration.ofSeconds(10),
                () -> new com.sap.engine.messaging.impl.core.archiving.ArchivingJob("every30s", com.sap.engine.interfaces.messaging.api.job.JobType.DELETE, new java.util.Date(start), 30_000));
        assertEquals(start + 120_000, job.getNextRun().getTime());
    }
}
