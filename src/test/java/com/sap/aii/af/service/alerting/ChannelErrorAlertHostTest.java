package com.sap.aii.af.service.alerting;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManagerFactory;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.engine.boot.EngineHost;

import java.net.ServerSocket;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.junit.jupiter.api.Test;

/**
 * An error that an adapter reports for its channel raises an alert, which the service sends
 * through the configured route (JMS, the alert queue of the engine's broker).
 */
class ChannelErrorAlertHostTest {

    @Test
    void channelErrorIsSentAsAlertToTheQueue() throws Exception {
        // Free port picked by the system. The socket is closed before the host binds the port.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        // A one-hour delay keeps the scheduled cache refresh away. The explicit update below fills
        // the cache instead.
        System.setProperty("cpa.cacheUpdateDelay", "3600");
        EngineHost host = new EngineHost();
        host.start();
        try {
            // Full update, so that the channel ID below resolves.
            CacheManager.getInstance().performCacheUpdate(true, false);
            Channel channel = CPAFactory.getInstance().getLookupManager()
                    .getCPAObject(CPAObjectType.CHANNEL, "c1000000000000000000000000000001");
            // Reported under the File adapter type and its namespace, the same ones the channel
            // uses.
            MonitoringManagerFactory.getInstance().getMonitoringManager().reportChannelStatus(
                    "http://sap.com/xi/XI/System", "File", channel, ChannelState.ERROR, "source folder missing");

            InitialContext ctx = new InitialContext();
            QueueConnectionFactory factory = (QueueConnectionFactory) ctx.lookup("jmsfactory/alertingLocalVP/AlertingConnectionFactory");
            Queue queue = null;
            // the service's alerting job sends the queued alerts once a minute
            long end = System.currentTimeMillis() + 75_000L;
            // A NamingException means the queue is not bound yet. The lookup is retried every 200
            // ms for up to 75 s, longer than one alerting cycle.
            while (queue == null && System.currentTimeMillis() < end) {
                try {
                    queue = (Queue) ctx.lookup("jmsqueues/alertingLocalVP/jms/queue/xi/monitoring/event/error");
                } catch (NamingException e) {
                    Thread.sleep(200);
                }
            }
            assertNotNull(queue, "the alert route's queue");
            QueueConnection connection = factory.createQueueConnection();
            try {
                // JMS delivers no messages to a receiver until the connection is started.
                connection.start();
                QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
                // the channel's error (the one reported here, or the file adapter's own report of the
                // missing folder, after which the same error is not alerted twice) arrives as an alert
                TextMessage alert = (TextMessage) session.createReceiver(queue).receive(20_000L);
                assertNotNull(alert, "the alert");
                // The alert text is JSON and must name the channel.
                assertTrue(alert.getText().contains("\"channelName\":\"OrdersIn\""), alert.getText());
            } finally {
                connection.close();
            }
        } finally {
            // Clear the properties so later tests start the host with their own settings.
            host.stop();
            System.clearProperty("host.port");
            System.clearProperty("cpa.cacheUpdateDelay");
        }
    }
}
