/*
 * Registers a test protocol whose handler queues messages through the messaging system and
 * delivers them locally. It binds a listener home and registers a connection that uses both. It
 * then sends two equal messages of one integrated-configuration scenario and waits until both are
 * metered in the database. Finally it runs the two aggregation steps in order and checks the audit
 * totals for that scenario. The static delivered set is shared by the listener and the test
 * method.
 */
package com.sap.aii.af.service.license;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.engine.boot.EngineHost;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Connection;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.listener.MessageListener;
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

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.jupiter.api.Test;

/**
 * Licence audit of the core service: a message of an integrated configuration (its scenario
 * identifier) that the messaging system delivers on the engine's local way (loopback) is metered
 * with its size into XI_AF_LIC_MSG; the aggregation tasks sum it up, and the audit reads the
 * month's message count and volume of the scenario.
 */
public class LicenseAuditHostTest {

    /**
     * The key under which the handler is registered; each LoopbackMessage reports it from
     * getProtocol() and the connection's message factory is looked up by it.
     */
    public static final String PROTOCOL = "LICTEST";
    /**
     * Used both in the registration string and to create the connection, so the two must match.
     */
    public static final String CONNECTION = "LICTEST_http://example.org/licence";

    /** a message of the test's protocol, carrying its text as transport body, sent the local way */
    public static class LoopbackMessage extends AbstractMessage {
        private static final long serialVersionUID = 1L;

        /**
         * Used for new messages: each gets a random UUID key in the outbound direction, a loopback
         * endpoint and an empty header set. Each is kept for 86,400,000 ms, i.e. 24 hours.
         */
        LoopbackMessage(Party from, Party to, Service fromService, Service toService, Action action) {
            super(from, to, fromService, toService, action);
            setMessageKey(new MessageKey(UUID.randomUUID().toString(), MessageDirection.OUTBOUND));
            setEndpoint(new Endpoint(Transport.Loopback, "<local>"));
            properties.headers = new TransportHeaders();
            setPersistUntil(System.currentTimeMillis() + 86_400_000L);
        }

        /**
         * Used by onRestoreMessage to rebuild a message from stored properties and body.
         */
        LoopbackMessage(MessageProperties props, TransportBody body) {
            super(props, body);
        }

        public String getProtocol() {
            return PROTOCOL;
        }

        /**
         * Replaces any previous body with the given bytes.
         */
        public void setText(byte[] text) {
            body = new TransportBody(text);
        }
    }

    /** the test protocol's handler: sends through the messaging system's queue, transmits by local delivery */
    public static class LoopbackHandler extends EventHandler {
        public TransportableMessage onCreateMessage(Party from, Party to, Service fromService, Service toService, Action action) {
            return new LoopbackMessage(from, to, fromService, toService, action);
        }

        /**
         * Messages are only created locally, so the transport path is rejected outright.
         */
        public TransportableMessage onCreateMessage(TransportPackage pkg, Endpoint endpoint, Credential credential) {
            throw new UnsupportedOperationException("the test protocol receives nothing over a transport");
        }

        public TransportableMessage onRestoreMessage(MessageProperties props, TransportBody body) {
            return new LoopbackMessage(props, body);
        }

        /**
         * Sending hands the message to the messaging system's queue; onTransmit then hands it to
         * local delivery instead of a remote transport.
         */
        public void onSend(Services services, TransportableMessage message) throws MessagingException {
            services.send(message);
        }

        public void onTransmit(Services services, TransportableMessage message) throws MessagingException {
            services.deliver(message);
        }
    }

    /**
     * A concurrent set, because the listener may add IDs on a messaging thread while the test
     * reads the size.
     */
    static final Set<String> delivered = ConcurrentHashMap.newKeySet();

    /** the connection's listener, bound as a bean home whose create() gives the listener */
    public static class ListenerHome {
        /**
         * Each create() gives a new listener that records the delivered message's ID.
         */
        public MessageListener create() {
            return m -> delivered.add(m.getMessageId());
        }
    }

    /**
     * Returns the first column of the first row, so the query must yield at least one row.
     */
    static long count(DataSource ds, String sql) throws Exception {
        try (java.sql.Connection c = ds.getConnection(); ResultSet rs = c.createStatement().executeQuery(sql)) {
            rs.next();
            return rs.getLong(1);
        }
    }

    /**
     * Polls every 100 ms for up to 20 seconds, then asserts once more so that a timeout fails with
     * the SQL as message.
     */
    static void await(DataSource ds, String sql, long expected) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (count(ds, sql) != expected && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(expected, count(ds, sql), sql);
    }

    @Test
    void aDeliveredLoopbackMessageIsMeteredAggregatedAndAudited() throws Exception {
        // A free port is picked by binding port 0 and closing the socket before the host starts.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        EngineHost host = new EngineHost();
        host.start();
        try {
            InitialContext ctx = new InitialContext();
            MSAdmin admin = (MSAdmin) ctx.lookup(MSAdmin.JNDI_NAME);
            // The handler must be registered before any message of PROTOCOL is created through the
            // connection.
            admin.registerEventHandler(PROTOCOL, new LoopbackHandler());
            // This name must equal the messageListener entry in the registration string below.
            ctx.rebind("test/LicenceListener", new ListenerHome());
            // One consumer for each of the four queues, polling every 1000 ms with one attempt.
            admin.registerConnection("(name=" + CONNECTION + ", messageListener=test/LicenceListener, pollInterval=1000, pollAttempts=1"
                    + ", Send.maxConsumers=1, Recv.maxConsumers=1, Call.maxConsumers=1, Rqst.maxConsumers=1)");
            Connection c = ((ConnectionFactory) ctx.lookup("MessagingConnectionFactory")).createConnection(CONNECTION);
            c.start();
            String scenario = "dir://ICO/e1000000000000000000000000000001";
            byte[] text = "<Order><Id>1</Id></Order>".getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < 2; i++) {
                LoopbackMessage m = (LoopbackMessage) c.createMessageFactory(PROTOCOL).createMessage(new Party("Shop"), new Party("Shop"),
                        new Service("OrderSystem"), new Service("ERP"), new Action("Order_In", "urn:shop:orders"));
                // Both messages carry the same scenario, so the audit later groups them into one
                // object.
                m.setScenarioIdentifier(scenario);
                m.setDeliverySemantics(DeliverySemantics.ExactlyOnce);
                // The body is 25 bytes of UTF-8, so the two messages total 50 bytes.
                m.setText(text);
                c.send(m);
            }
            DataSource ds = (DataSource) ctx.lookup("jdbc/SAP/BC_XI_AF");
            // Metering runs asynchronously after delivery, so the test waits for the two rows.
            await(ds, "SELECT COUNT(*) FROM XI_AF_LIC_MSG", 2);
            // Checked only after metering, when both messages have gone through delivery.
            assertEquals(2, delivered.size());

            // the scheduled tasks: runtime data to the hourly level, then up to the monthly one
            LicenseAggregationManager aggregation = LicenseAggregationManager.getInstance();
            aggregation.getRuntimeDataAggregator(60_000L).aggregateRuntime();
            // Runs after the runtime step, since it aggregates what that step wrote.
            aggregation.aggregateAggregation();

            // The window runs from 40 days back to tomorrow, so it covers the whole current month
            // on any day. On the 1st, for example, 40 days back falls in the month before last.
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            LicenseAuditObject[] audit = LicenseAuditing.getLicenseAuditing().getLicenseAuditScenarioObjects(
                    day.format(new Date(System.currentTimeMillis() - 40L * 86_400_000L)),
                    day.format(new Date(System.currentTimeMillis() + 86_400_000L)));
            // One entry, since both messages share a scenario.
            assertEquals(1, audit.length);
            assertEquals(2, audit[0].getMsgCount());
            // 2 × 25 bytes = 50.
            assertEquals(2L * text.length, audit[0].getDataVolume());
        } finally {
            // Stopping in finally also shuts the host down when an assertion fails.
            host.stop();
            System.clearProperty("host.port");
        }
    }
}
