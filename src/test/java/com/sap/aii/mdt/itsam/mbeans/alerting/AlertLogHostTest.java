package com.sap.aii.mdt.itsam.mbeans.alerting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.adapter.file.FileAdapterHostTest;
import com.sap.aii.mdt.itsam.mbeans.alerting.compositedata.SAP_ITSAMXIAlertLogEntry;
import com.sap.aii.mdt.itsam.mbeans.alerting.compositedata.SAP_ITSAMXIAlertLogList;
import com.sap.engine.boot.EngineHost;
import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.ConfigException;

import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Date;

import javax.management.ObjectName;
import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The alert-util MBean as the host registers it, on the alert of a message the engine failed. */
class AlertLogHostTest {

    @TempDir
    static Path dir;

    static EngineHost host;

    @BeforeAll
    static void start() throws Exception {
        // The file-adapter host runs in the temp dir and is stopped after all tests.
        host = FileAdapterHostTest.start(dir);
    }

    @AfterAll
    static void stop() {
        FileAdapterHostTest.stop(host);
    }

    /** the entry of the alert sent for the message (the engine raises two, the second is suppressed) */
    static SAP_ITSAMXIAlertLogEntry sent(String messageId) throws Exception {
        // The alert entry may be logged after the call returns, so the log is polled up to 50
        // times, 100 ms apart.
        for (int i = 0; i < 50; i++) {
            SAP_ITSAMXIAlertLogEntry[] list = ((SAP_ITSAMXIAlertLogList) ManagementFactory
                    .getPlatformMBeanServer().invoke(new ObjectName("com.sap.aii.monitoring:type=SAP_ITSAMXIAlertUtilService"),
                            "RetrieveLocalAlertLogs", new Object[] {new Date(System.currentTimeMillis() + 1000), 10L},
                            new String[] {Date.class.getName(), "long"})).getLogEntryList();
            for (SAP_ITSAMXIAlertLogEntry e : list) {
                // Only the "Alert sent" entry of this message counts, since the second alert is
                // suppressed.
                if (messageId.equals(e.getMessageId()) && "Alert sent".equals(e.getLogText())) {
                    return e;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no alert sent for " + messageId);
    }

    @Test
    void theAlertOfAFailedMessageIsInTheAlertLog() throws Exception {
        Connection c = ((ConnectionFactory) new InitialContext().lookup("MessagingConnectionFactory")).createConnection("AFW");
        c.start();
        // The receiver party and receiver service are left empty.
        Message m = c.createMessageFactory("XI").createMessage(new Party("Shop"), new Party(""),
                new Service("OrderSystem"), new Service(""), new Action("Nowhere_Out", "urn:shop:orders"));
        XMLPayload doc = m.createXMLPayload();
        doc.setContent("<Nowhere/>".getBytes(StandardCharsets.UTF_8));
        m.setDocument(doc);
        // Best-effort delivery goes through the synchronous c.call below.
        m.setDeliverySemantics(DeliverySemantics.BestEffort);
        // no sender agreement takes the synchronous call: the message fails, and the engine raises an alert
        assertThrows(ConfigException.class, () -> c.call(m, 10000));
        SAP_ITSAMXIAlertLogEntry e = sent(m.getMessageId());
        assertEquals("CONFIGURATION_ERROR", e.getErrorCode());
        // a synchronous message is not stored, so its header is only in the error text
        assertTrue(e.getErrorText().contains("urn:shop:orders Nowhere_Out"), e.getErrorText());
        assertEquals("JMSAlertConnection", e.getComponentName());
    }
}
