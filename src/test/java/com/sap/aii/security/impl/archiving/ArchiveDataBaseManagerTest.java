package com.sap.aii.security.impl.archiving;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sap.aii.security.MessageLogger;
import com.sap.aii.security.PersistenceContext;
import com.sap.aii.security.SecHost;
import com.sap.aii.security.lib.exception.ArchivingException;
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
import com.sap.archtech.archconn.ArchSession;
import com.sap.archtech.archconn.ArchSessionFactory;
import com.sap.archtech.archconn.util.URI;
import com.sap.archtech.archconn.values.ResourceData;

/**
 * Archiving of logged messages: a message logged for archiving whose persist-until time has passed
 * is written with its index row into an archive session (the archive stand-in's folder) and found
 * again by a query on the index; the archiving is started by a request on the service's JMS queue.
 */
class ArchiveDataBaseManagerTest {

    @BeforeAll
    static void host() throws Exception {
        SecHost.start();
    }

    @Test
    void aLoggedMessageIsArchivedAndFoundByItsIndex() throws Exception {
        String id = UUID.randomUUID().toString();
        byte[] message = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>archived order</soap:Body></soap:Envelope>"
                .getBytes(StandardCharsets.UTF_8);
        MessageLogger logger = new PersistenceContext().getMessageLogger();
        logger.storeMessage(message, envelope(id, System.currentTimeMillis() - 1000), true);

        // the archiving request goes through the service's queue to the ArchiveRequest bean
        JMSArchiveMessage.sendJMSTextMessageToQueue(null);

        ArchSession session = ArchSessionFactory.getSessionFactory().getSession("alice", "xi_sec");
        ArrayList found = new ArrayList();
        for (long end = System.currentTimeMillis() + 20000; found.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(200)) {
            try {
                found = ArchiveMessage.selectResource(session, session.getArchsethome("xi_sec"),
                        new Query("xi_sec_msg_id", "(msg_id = '" + id + "') AND (direction = 'OUTBOUND')", null, "Y"));
            } catch (ArchivingException e) {
                // the bean has not set the index up yet
            }
        }
        assertEquals(1, found.size());
        URI uri = ((ResourceData) found.get(0)).getUri();
        InputStream in = ArchiveMessage.getBINStream(session, uri);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        in.close();
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("archived order"));
        assertTrue(out.toString(StandardCharsets.UTF_8).contains(id));
    }

    @Test
    void messagesArchivedOneRightAfterTheOtherAreAllKept() throws Exception {
        ArchSession session = ArchSessionFactory.getSessionFactory().getSession("alice", "xi_sec");
        ArchiveMessage.setIndex(session, index(null));
        for (int i = 0; i < 10; i++) {
            ArchiveMessage.putBINStream(session, index(UUID.randomUUID().toString()),
                    new ByteArrayInputStream(("message " + i).getBytes(StandardCharsets.UTF_8)), new JMSMessageProperties(null));
        }
        assertEquals(10, ArchiveMessage.listResourcesInCollection(session, session.getCollection()).size());
    }

    @Test
    void forcingTheIndexMigrationKeepsTheFinishedStatus() throws Exception {
        // the service seeds its settings row with the index migration done ("Y")
        ArchiveDataBaseManager settings = SecHost.archiveSettings();
        assertEquals("Y", settings.readArchiveSessionObject()[0].getMigrateArchive());

        settings.forceIndexMigration();

        assertEquals("Y", settings.readArchiveSessionObject()[0].getMigrateArchive());
    }

    private static Index index(String id) throws Exception {
        DbColumnNameTypeValue msgId = new DbColumnNameTypeValue("msg_id", "VARCHAR(127)");
        DbColumnNameTypeValue direction = new DbColumnNameTypeValue("direction", "VARCHAR(8)");
        if (id != null) {
            msgId.setValue(id);
            direction.setValue("OUTBOUND");
        }
        return new Index("xi_sec_msg_id", new DbColumnNameTypeValue[] { msgId, direction });
    }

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
