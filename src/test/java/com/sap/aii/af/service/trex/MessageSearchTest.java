/*
 * Starts CoreServiceTestHost and writes two outbound messages into XI_AF_MSG of the adapter data
 * source. It binds a proxy APIAccess in JNDI that answers every message with one serialized
 * payload. It then configures and creates an index, runs one indexing pass over the last two
 * minutes and searches it by sender party, by receiver party and by a word of the payload. The
 * JNDI binding and the rows must exist before indexing, since the index is built from them here.
 */
package com.sap.aii.af.service.trex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.net.Part;
import com.sap.aii.af.sdk.xi.pkg.Profile;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.af.sdk.xi.util.ProcessingMode;
import com.sap.aii.af.service.impl.CoreServiceTestHost;
import com.sap.aii.af.service.trex.impl.Attribute;
import com.sap.aii.af.service.trex.impl.TrexConfigurationObject;
import com.sap.aii.af.service.trex.impl.Value;
import com.sap.engine.interfaces.messaging.api.APIAccess;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.message.MessageAccess;
import com.sap.engine.interfaces.messaging.api.message.MessageDataWithPayload;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Map;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.jupiter.api.Test;

/**
 * Message search: messages of the message store are indexed through the search stand-in by
 * the index job and found again by their attributes and by a word of their payload.
 */
class MessageSearchTest {

    /**
     * The one index name used for the configuration, the index creation and every search.
     */
    private static final String INDEX = "xi_msg:orders";

    @Test
    void indexedMessagesAreFoundByAttributesAndContent() throws Exception {
        CoreServiceTestHost.start();
        DataSource ds = (DataSource) new InitialContext().lookup("jdbc/SAP/BC_XI_AF");
        long now = System.currentTimeMillis();
        try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
            // the messaging system's message store, as far as the index job reads it
            st.execute("CREATE TABLE IF NOT EXISTS XI_AF_MSG (MSG_ID VARCHAR(36), DIRECTION VARCHAR(8), SENT_RECV_TIME TIMESTAMP, "
                    + "FROM_PARTY_NAME VARCHAR(60), FROM_SERVICE_NAME VARCHAR(60), TO_PARTY_NAME VARCHAR(60), TO_SERVICE_NAME VARCHAR(60), "
                    + "ACTION_NAME VARCHAR(120), ACTION_TYPE VARCHAR(255))");
            // The rows differ only in id, time and sender party: Buyer at now minus 60 s, Other at
            // now minus 30 s. Both lie inside the indexing window from now minus 120 s to now.
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO XI_AF_MSG (MSG_ID, DIRECTION, SENT_RECV_TIME, FROM_PARTY_NAME, FROM_SERVICE_NAME, TO_PARTY_NAME, "
                    + "TO_SERVICE_NAME, ACTION_NAME, ACTION_TYPE) VALUES (?, 'OUTBOUND', ?, ?, 'Shop', 'Supplier', 'Stock', 'Order', 'urn:test')")) {
                ps.setString(1, "aaaaaaaa-0000-0000-0000-000000000001");
                ps.setTimestamp(2, new Timestamp(now - 60000));
                ps.setString(3, "Buyer");
                ps.executeUpdate();
                ps.setString(1, "aaaaaaaa-0000-0000-0000-000000000002");
                ps.setTimestamp(2, new Timestamp(now - 30000));
                ps.setString(3, "Other");
                ps.executeUpdate();
            }
        }
        // the messaging system hands out each message with its payload
        Message message = XMBMessageOperator.createMessage();
        XMBMessageOperator.setMessageClass(message, MessageClass.APPLICATION_MESSAGE);
        XMBMessageOperator.setProcessingMode(message, ProcessingMode.ASYNCHRONOUS);
        XMBMessageOperator.setSenderParty(message, "Buyer", "http://sap.com/xi/XI", "XIParty");
        XMBMessageOperator.setSenderService(message, "Shop");
        XMBMessageOperator.setInterface(message, "Order", "urn:test");
        // The payload holds 4711, the word searched for later.
        XMBMessageOperator.setApplicationPayload(message, new Binary("<o:Order xmlns:o=\"urn:test\"><o:Id>4711</o:Id></o:Order>".getBytes("UTF-8")),
                "application/xml", "MainDocument", "the order");
        // The message in wire form. Its bytes and a single header line with its content type are
        // what the message data returns.
        Part wire = Profile.getInstance().serialize(message);
        byte[] bytes = wire.writeContentTo();
        String headers = "content-type=" + wire.getContentType() + "\n";
        // The same data object answers for every message id, so both rows get the payload with
        // 4711; that is why the content search finds 2.
        MessageDataWithPayload data = proxy(MessageDataWithPayload.class, (name) -> {
            switch (name) {
                case "getPayloadBytes": return bytes;
                case "getHeaders": return headers;
                case "getStatus": return MessageStatus.DELIVERED;
                case "getDeliverySemantics": return DeliverySemantics.ExactlyOnce;
                case "getSentReceiveTime": return new java.util.Date(now);
                default: return null;
            }
        });
        // Any call of getMessageDataWithPayload, whatever its arguments, gets the one data object.
        MessageAccess access = proxy(MessageAccess.class, (name) -> "getMessageDataWithPayload".equals(name) ? data : null);
        new InitialContext().rebind(APIAccess.JNDI_NAME, proxy(APIAccess.class, (name) -> "getMessageAccess".equals(name) ? access : null));

        TrexManager manager = TrexManager.getInstance();
        TrexConfigurationObject configuration = new TrexConfigurationObject(INDEX, true, true, 5, 100, 10, 1000000, 1000000, 30, 5, 10, 0, 0,
                "tester", new Timestamp(now));
        manager.setTrexConfiguration(configuration);
        // The index must exist before the indexing run fills it.
        assertTrue(manager.setIndex(INDEX), "index created");
        assertTrue(manager.indexing(configuration, new Timestamp(now - 120000), new Timestamp(now)), "indexing run");

        // Only the first row was sent by Buyer, so exactly one hit comes back; its value is a map
        // of that message's attributes.
        Map byParty = manager.search(new String[] { INDEX }, new Attribute[] { new Attribute("OB_PARTY", new Value("Buyer")) }, null, (byte) 0, 1, 10);
        assertEquals(1, byParty.size());
        Map attributes = (Map) byParty.values().iterator().next();
        // Hyphens are removed before comparing, so the check holds whether or not the index keeps
        // them; the expected value is upper case.
        assertEquals("AAAAAAAA000000000000000000000001", ((String) attributes.get("MSGGUID")).replace("-", ""));

        // TO_PARTY_NAME is Supplier in both rows, so both match.
        assertEquals(2, manager.search(new String[] { INDEX }, new Attribute[] { new Attribute("IB_PARTY", new Value("Supplier")) }, null, (byte) 0, 1, 10).size());
        assertEquals(2, manager.search(new String[] { INDEX }, null, "4711", (byte) 0, 1, 10).size());
        // setTrexConfiguration stored exactly one configuration row.
        assertEquals(1, CoreServiceTestHost.rows("XI_AF_TREX_CONFIG"));
    }

    /**
     * Maps a called method's name to its result; arguments are not passed.
     */
    private interface Answer {
        Object answer(String method);
    }

    /**
     * hashCode answers 0 instead of asking answer: null cannot be unboxed to int, so a null answer
     * would throw. Every other method, equals and toString included, goes to answer.
     */
    private static <T> T proxy(Class<T> type, Answer answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (p, method, args) -> "hashCode".equals(method.getName()) ? 0 : answer.answer(method.getName())));
    }
}
