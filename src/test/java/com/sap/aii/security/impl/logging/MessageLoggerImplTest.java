/*
 * Stores messages through the message logger and runs MessageLoggerImpl against the database
 * tables XI_SEC_MSG and XI_SEC_ARCH. The first test stores a SOAP message whose
 * BinarySecurityToken carries the sender certificate and reads it back both as bytes and as XML. A
 * second store under the same ID must throw LoggingException, and after the persist-until time has
 * passed, a clean-up must remove the message. The other two tests check the migration status in
 * the first settings row: migrateData leaves it at "Y", and forceDataMigration sets it back to "Y"
 * after direct SQL has changed the row's direction and the status. Every stored message gets a
 * fresh UUID, so no test meets an ID left by another.
 */
package com.sap.aii.security.impl.logging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sap.aii.security.PersistenceContext;
import com.sap.aii.security.SecHost;
import com.sap.aii.security.impl.archiving.ArchiveDataBaseManager;
import com.sap.aii.security.impl.archiving.ArchiveSessionObject;
import com.sap.aii.security.MessageLogger;
import com.sap.aii.security.lib.MessageKey;
import com.sap.aii.security.lib.exception.LoggingException;
import com.sap.aii.security.lib.mo.Adapter;
import com.sap.aii.security.lib.mo.AdapterDirection;
import com.sap.aii.security.lib.mo.AdapterNamespace;
import com.sap.aii.security.lib.mo.AdapterSWCV;
import com.sap.aii.security.lib.mo.AdapterType;
import com.sap.aii.security.lib.mo.Envelope;
import com.sap.aii.security.lib.mo.MessageID;
import com.sap.aii.security.lib.mo.PersistUntil;
import com.sap.aii.security.lib.mo.PolicyType;
import com.sap.aii.security.lib.mo.Version;

/**
 * The non-repudiation log in jdbc/SAP/BC_XISEC: a signed message with its signer's certificate
 * is stored, read back, refused a second time, and purged by the service's clean-up once its
 * persist-until time has passed.
 */
class MessageLoggerImplTest {

    @BeforeAll
    static void host() throws Exception {
        SecHost.start();
    }

    @Test
    void aSignedMessageIsLoggedReadBackAndPurgedAfterItsPersistUntilTime() throws Exception {
        X509Certificate signer = SecHost.certificate("sender");
        // A fresh ID on each run, so the refused second store below can only clash with this
        // test's own message.
        String id = UUID.randomUUID().toString();
        byte[] message = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header>"
                + "<wsse:Security xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\">"
                + "<wsse:BinarySecurityToken>" + Base64.getEncoder().encodeToString(signer.getEncoded())
                + "</wsse:BinarySecurityToken></wsse:Security></soap:Header><soap:Body>order</soap:Body></soap:Envelope>")
                .getBytes(StandardCharsets.UTF_8);
        MessageLogger logger = new PersistenceContext().getMessageLogger();
        // The key pairs the ID with OUTBOUND, the same direction that envelope() sets on the
        // adapter.
        MessageKey key = new MessageKey(id, "OUTBOUND");

        // Persist-until is 1500 ms from now, which lets the 2000 ms sleep further down put the
        // clean-up past it.
        logger.storeMessage(message, envelope(id, System.currentTimeMillis() + 1500), false);

        assertTrue(logger.isMessageStored(key));
        byte[] read = logger.readMessageBytes(key);
        assertArrayEquals(message, read);
        String text = new String(read, StandardCharsets.UTF_8);
        // 26 is the length of the opening tag "<wsse:BinarySecurityToken>", so the substring is
        // the Base64 text between the tags. Decoding it and parsing it as X.509 must give back the
        // signer's certificate.
        String token = text.substring(text.indexOf("<wsse:BinarySecurityToken>") + 26, text.indexOf("</wsse:BinarySecurityToken>"));
        assertEquals(signer, CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(token))));
        assertTrue(logger.readMessageXML(key).contains(id));
        // Same ID and direction again: the store is refused, even though the persist-until time
        // differs.
        assertThrows(LoggingException.class, () -> logger.storeMessage(message, envelope(id, System.currentTimeMillis()), false));

        // 2000 ms is more than the 1500 ms offset, so the message is past its persist-until time
        // when cleanDatabase runs.
        Thread.sleep(2000);
        new DataBaseManager().cleanDatabase();
        // Polls every 100 ms for up to 10 s and stops as soon as the message is gone. This lets
        // the removal show up after cleanDatabase has returned, and the assertion below decides
        // the result.
        long end = System.currentTimeMillis() + 10_000;
        while (logger.isMessageStored(key) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertFalse(logger.isMessageStored(key));
    }

    @Test
    void migratingDataAgainKeepsTheFinishedStatus() throws Exception {
        // the service seeds its settings row with the data migration done ("Y")
        ArchiveDataBaseManager settings = SecHost.archiveSettings();
        ArchiveSessionObject[] before = settings.readArchiveSessionObject();
        // Only the first settings row is read; an empty array would fail here with an index
        // exception.
        assertEquals("Y", before[0].getMigrateDB());

        // A new MessageLoggerImpl rather than the logger from PersistenceContext; the status is
        // then read again through the same ArchiveDataBaseManager.
        new MessageLoggerImpl().migrateData();

        assertEquals("Y", settings.readArchiveSessionObject()[0].getMigrateDB());
    }

    @Test
    void forcingTheDataMigrationSetsTheDirectionFromTheStoredSettings() throws Exception {
        ArchiveDataBaseManager settings = SecHost.archiveSettings();
        String id = UUID.randomUUID().toString();
        MessageLogger logger = new PersistenceContext().getMessageLogger();
        // Persist-until is a minute ahead, so the row is not yet past its time while the test
        // runs.
        logger.storeMessage("<order/>".getBytes(StandardCharsets.UTF_8), envelope(id, System.currentTimeMillis() + 60_000), false);
        // a row from before the direction was stored, with the migration marked as failed
        Ctx ctx = new Ctx();
        try {
            // The connection comes from ctx, and ctx is closed in the finally block, so the
            // connection is released even when an update assertion fails.
            Connection c = ctx.getConnection();
            // With auto-commit on, each UPDATE is committed on its own before forceDataMigration
            // reads the tables.
            c.setAutoCommit(true);
            try (PreparedStatement s = c.prepareStatement("UPDATE XI_SEC_MSG SET DIRECTION = 'DEFAULT' WHERE MSG_ID = ?")) {
                s.setString(1, id);
                // Exactly one row must change, which confirms that the message was stored under
                // this ID.
                assertEquals(1, s.executeUpdate());
            }
            // Exactly one settings row must match KEY_FIELD 1. Because the status is no longer Y
            // afterwards, the final assertion shows that forceDataMigration set it back.
            try (PreparedStatement s = c.prepareStatement("UPDATE XI_SEC_ARCH SET MIGRATE_DB = 'E' WHERE KEY_FIELD = 1")) {
                assertEquals(1, s.executeUpdate());
            }
        } finally {
            ctx.close();
        }

        // After this call, the message must be found under OUTBOUND although its DIRECTION column
        // holds DEFAULT, and the status must read Y.
        new MessageLoggerImpl().forceDataMigration();

        assertTrue(logger.isMessageStored(new MessageKey(id, "OUTBOUND")));
        assertEquals("Y", settings.readArchiveSessionObject()[0].getMigrateDB());
    }

    /**
     * Builds the envelope handed to storeMessage: the ID, persist-until in epoch milliseconds, a
     * version, a policy type and an outbound SOAP adapter. Its direction has to match the OUTBOUND
     * in each MessageKey.
     */
    private static Envelope envelope(String id, long persistUntil) throws Exception {
        Envelope e = new Envelope();
        e.setMessageID(new MessageID(id));
        e.setPersistUntil(new PersistUntil(persistUntil));
        e.setVersion(new Version("2.0"));
        e.setPolicyType(new PolicyType("SecurityProfileWSSEApplySignatureBody"));
        e.setAdapter(new Adapter(new AdapterType("SOAP"), new AdapterSWCV("SAP BASIS 7.31"),
                new AdapterNamespace("http://sap.com/xi/XI/System"), new AdapterDirection("OUTBOUND")));
        return e;
    }
}
