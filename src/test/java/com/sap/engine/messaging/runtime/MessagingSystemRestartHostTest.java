/*
 * Starts a host once on a throwaway database folder, stops it and deletes that folder's files,
 * then starts a second host on another folder, sends one message and waits until it is delivered
 * and audited. It then restarts the host on that same folder and reads the status, text and audit
 * entry back by the message key. Each start goes through the static start method with one shared
 * handler. The port and both database folders are passed through the system properties host.port
 * and host.db.dir, which are cleared at the end.
 */
package com.sap.engine.messaging.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Path;

import javax.naming.InitialContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sap.engine.boot.EngineHost;
import com.sap.engine.interfaces.messaging.api.Connection;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.message.MessageAccess;
import com.sap.engine.interfaces.messaging.spi.MSAdmin;

/**
 * The messages that the messaging system keeps in its file database are read again after the host restarts,
 * also where an earlier host of the same process worked on another database that is gone since.
 */
class MessagingSystemRestartHostTest {

    /**
     * Database folder for the second and third starts; only this folder is expected to keep the
     * message across the restart.
     */
    @TempDir
    Path dir;

    /**
     * Starts a host and sets it up for messaging: the handler is registered for the protocol, a
     * listener home is bound under test/Listener, and then the connection is registered with a
     * description whose messageListener names that binding, with pollInterval 1000, one poll
     * attempt and one consumer each for Send, Recv, Call and Rqst. Both the first start and the
     * restart go through here, so a restarted host is set up the same way as the first.
     */
    static EngineHost start(MessagingSystemHostTest.TextHandler handler) throws Exception {
        EngineHost host = new EngineHost();
        host.start();
        MSAdmin admin = (MSAdmin) new InitialContext().lookup(MSAdmin.JNDI_NAME);
        admin.registerEventHandler(MessagingSystemHostTest.PROTOCOL, handler);
        new InitialContext().rebind("test/Listener", new MessagingSystemHostTest.ListenerHome());
        admin.registerConnection("(name=" + MessagingSystemHostTest.CONNECTION + ", messageListener=test/Listener, pollInterval=1000, pollAttempts=1"
                + ", Send.maxConsumers=1, Recv.maxConsumers=1, Call.maxConsumers=1, Rqst.maxConsumers=1)");
        return host;
    }

    @Test
    void storedMessageIsReadAfterRestart(@TempDir Path earlier) throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed before the host starts so
        // that the port is free for the host.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        MessagingSystemHostTest.TextHandler handler = new MessagingSystemHostTest.TextHandler();
        // The first host runs on the earlier folder and is stopped at once, so that an earlier
        // host of this process has used another database.
        System.setProperty("host.db.dir", earlier.toString());
        start(handler).stop();
        // the earlier host's database is gone
        try (java.util.stream.Stream<Path> files = java.nio.file.Files.list(earlier)) {
            // The cast turns the stream into an Iterable for the for-each loop; Files.delete
            // removes only files and empty folders, so a subfolder with entries would end the test
            // with an exception.
            for (Path f : (Iterable<Path>) files::iterator) {
                java.nio.file.Files.delete(f);
            }
        }
        // From here on every start uses the dir field's folder, so the restart below reopens the
        // database the message was written to.
        System.setProperty("host.db.dir", dir.toString());
        EngineHost host = start(handler);
        try {
            Connection c = MessagingSystemHostTest.connection();
            MessagingSystemHostTest.TextMessage m = MessagingSystemHostTest.message(c, "kept order");
            c.send(m);
            MessageAccess before = MessagingSystemHostTest.api().getMessageAccess();
            // Both the delivered status and the audit entry are awaited before the stop, so the
            // checks after the restart can only pass if the restarted host reads both back from
            // this folder.
            MessagingSystemHostTest.waitFor(() -> MessagingSystemHostTest.status(before, m.getMessageKey()) == MessageStatus.DELIVERED,
                    "status delivered");
            MessagingSystemHostTest.waitFor(() -> {
                try {
                    // An exception while reading the audit counts as not yet, so the wait goes on
                    // instead of failing.
                    return MessagingSystemHostTest.auditTexts(m.getMessageKey()).contains("SEND_TRANSMIT_SUCCESS");
                } catch (Exception e) {
                    return false;
                }
            }, "audit entry of the transmission");
            host.stop();
            // The new host replaces the stopped one in host, so the finally block stops the
            // restarted host.
            host = start(handler);
            // Message access is fetched again rather than reusing before, so status and content
            // are read through the restarted host.
            MessageAccess after = MessagingSystemHostTest.api().getMessageAccess();
            assertEquals(MessageStatus.DELIVERED, after.getMessageData(m.getMessageKey()).getStatus());
            assertEquals("kept order", ((MessagingSystemHostTest.TextMessage) after.getMessage(m.getMessageKey())).text());
            assertTrue(MessagingSystemHostTest.auditTexts(m.getMessageKey()).contains("SEND_TRANSMIT_SUCCESS"));
        } finally {
            host.stop();
            // Both properties are cleared so that later tests in the same process do not start on
            // this port or folder.
            System.clearProperty("host.port");
            System.clearProperty("host.db.dir");
        }
    }
}
