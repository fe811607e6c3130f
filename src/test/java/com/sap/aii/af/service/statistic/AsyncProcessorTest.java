/*
 * Starts the core service host, injects an audit access that does nothing, and binds in JNDI a
 * messaging admin proxy that records each retryMessage key. The test then stores two undelivered
 * outbound messages with the same hash in XI_AF_PROF_CACHE and enters one of them in BC_MSG_BLIST.
 * An AsyncProcessor running a RESTART of NDLV messages, told to exclude blacklisted ones, must
 * retry only the other message. After each test, the injected audit access is cleared and the
 * proxy unbound, so later lookups no longer get these objects.
 */
package com.sap.aii.af.service.statistic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.impl.CoreServiceTestHost;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditAccess;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.spi.MSAdmin;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Restarting or cancelling the messages that a statistics selection holds. */
class AsyncProcessorTest {

    @AfterEach
    void lookUpTheServicesAgain() throws Exception {
        Audit.injectAuditAccess(null);
        new InitialContext().unbind(MSAdmin.JNDI_NAME);
    }

    @Test
    void aRestartThatExcludesBlacklistedMessagesRestartsOnlyTheOthers() throws Exception {
        CoreServiceTestHost.start();
        Audit.injectAuditAccess(new AuditAccess() {
            public void addAuditLogEntry(MessageKey key, AuditLogStatus status, String text) {
            }

            public void addAuditLogEntry(MessageKey key, AuditLogStatus status, String text, Object[] params) {
            }

            public void flushAuditLogEntries(MessageKey key) {
            }
        });
        List<MessageKey> retried = new ArrayList<>();
        new InitialContext().rebind(MSAdmin.JNDI_NAME, Proxy.newProxyInstance(MSAdmin.class.getClassLoader(),
                new Class<?>[] { MSAdmin.class }, (proxy, method, args) -> {
                    if ("retryMessage".equals(method.getName())) {
                        retried.add((MessageKey) args[0]);
                    }
                    // Every admin method returns null. Only retryMessage calls are recorded, with
                    // the key passed as their first argument.
                    return null;
                }));
        long now = System.currentTimeMillis();
        // Both messages were sent 60,000 ms before now, which lies inside the selection window
        // built below.
        Timestamp sent = new Timestamp(now - 60_000L);
        // The same 20-byte hash goes into both rows and into the processor's hash list, so both
        // rows match the selection by hash.
        byte[] hash = new byte[20];
        hash[0] = 69;
        try (Connection c = ((DataSource) new InitialContext().lookup("jdbc/SAP/BC_XI_AF")).getConnection();
                Statement st = c.createStatement();
                PreparedStatement cache = c.prepareStatement("INSERT INTO XI_AF_PROF_CACHE (MSG_ID, DIRECTION, STATUS, SENT_RECV_TIME,"
                        + " TRANS_DELV_TIME, HASH) VALUES (?, 'OUTBOUND', 'NDLV', ?, ?, ?)")) {
            // the messaging system's blacklist, in the same database (028_ms's ms.sql)
            st.execute("CREATE TABLE IF NOT EXISTS BC_MSG_BLIST (MSG_ID VARCHAR(64) NOT NULL, DIRECTION VARCHAR(8) NOT NULL,"
                    + " PRIMARY KEY (MSG_ID, DIRECTION))");
            for (String id : new String[] { "a0000000-0000-0000-0000-000000000001", "a0000000-0000-0000-0000-000000000002" }) {
                cache.setString(1, id);
                cache.setTimestamp(2, sent);
                cache.setTimestamp(3, sent);
                cache.setBytes(4, hash);
                cache.executeUpdate();
            }
            st.execute("INSERT INTO BC_MSG_BLIST (MSG_ID, DIRECTION) VALUES ('a0000000-0000-0000-0000-000000000001', 'OUTBOUND')");
        }

        // The window starts 3,600,000 ms (one hour) before now and ends now, so the rows sent one
        // minute ago fall inside it.
        AsyncProcessor processor = new AsyncProcessor(new Timestamp(now - 3_600_000L), new Timestamp(now), new Timestamp(now),
                new byte[][] { hash }, new String[] { "NDLV" }, "RESTART", false, 10, true, "ops");
        processor.setExcludeBlacklisted(true);
        processor.run();

        // Message ...001 is in BC_MSG_BLIST for OUTBOUND, so only ...002 may be retried, and
        // exactly once.
        assertEquals(List.of(new MessageKey("a0000000-0000-0000-0000-000000000002", MessageDirection.OUTBOUND)), retried);
    }
}
