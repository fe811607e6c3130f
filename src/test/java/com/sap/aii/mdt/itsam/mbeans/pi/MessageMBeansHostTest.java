package com.sap.aii.mdt.itsam.mbeans.pi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.adapter.xi.ms.XIAdapter;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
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

import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The message MBeans as the host registers them, on messages the engine sent. */
class MessageMBeansHostTest {

    static EngineHost host;

    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        Path file = dir.resolve("dir.xml");
        try (InputStream in = MessageMBeansHostTest.class.getResourceAsStream("/standin/directory/ico-routing.xml")) {
            Files.copy(in, file);
        }
        System.setProperty("directory.cache.file", file.toString());
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        System.setProperty("cpa.cacheUpdateDelay", "3600");
        host = new EngineHost();
        host.start();
        CacheManager.getInstance().performCacheUpdate(true, false);
        // one delivery attempt and one retry a second later
        Map<String, String> settings = new HashMap<>();
        settings.put("xiadapter.outbound.numberRetries.default", "1");
        settings.put("xiadapter.outbound.retryInterval.default", "1000");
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
    }

    static APIAccess api() throws Exception {
        return (APIAccess) new InitialContext().lookup(APIAccess.JNDI_NAME);
    }

    static MessageStatus status(MessageKey key) {
        try {
            return api().getMessageAccess().getMessageData(key).getStatus();
        } catch (Exception e) {
            return null;
        }
    }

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
        return new MessageKey(m.getMessageId(), MessageDirection.OUTBOUND);
    }

    static String closedPort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort() + "/MessagingSystem/receive/AFW/XI";
        }
    }

    static Object call(String mbean, String operation, Object[] args, String[] signature) throws Exception {
        return ManagementFactory.getPlatformMBeanServer().invoke(new ObjectName("com.sap.aii.monitoring:type=" + mbean), operation,
                args, signature);
    }

    @Test
    void aMessageInErrorFailsTheCheckForNonFinalMessages() throws Exception {
        MessageKey failed = sent("<Note>nobody listens</Note>", closedPort());
        waitFor(failed, MessageStatus.NON_DELIVERED);
        MBeanException e = assertThrows(MBeanException.class, () -> call("NWAComponentMonitoring", "checkNonFinalMessages", new Object[0], new String[0]));
        assertTrue(e.getCause().getMessage().contains("non final"), e.getCause().toString());
    }
}
