/*
 * Starts an EngineHost and refreshes the cache in full. It then registers the loopback handler,
 * the listener home and a connection, and sends two messages of one integrated configuration. The
 * same two messages are then read back four ways, each with a count of 2: from the statistics view
 * of the current hour, from the message overview of the monitoring MBean, and from the per-minute
 * performance data with its channel attribute. Between these, the node's profile lock is set and
 * released in the cluster controller. Reads that depend on background processing poll against one
 * shared deadline. The finally block stops the host and clears both properties.
 */
package com.sap.aii.af.service.statistic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.af.service.license.LicenseAuditHostTest;
import com.sap.aii.af.service.statistic.impl.PerformanceAccumulatorObject;
import com.sap.aii.af.service.statistic.impl.ProfileHashObject;
import com.sap.aii.af.service.statistic.impl.XPIApplication;
import com.sap.aii.af.service.statistic.lock.ProfileProcessorLockManager;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIMsgOvFilter;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIMsgOvList;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIMsgOvPeriod;
import com.sap.aii.mdt.itsam.mbeans.pi.SAP_ITSAMXIAdapterMessageDataProvider;
import com.sap.engine.boot.EngineHost;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Connection;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessagePropertyKey;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.spi.MSAdmin;
import com.sap.engine.messaging.runtime.MessagingSystem;

import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import javax.management.JMX;
import javax.management.ObjectName;
import javax.naming.InitialContext;

import org.junit.jupiter.api.Test;

/**
 * Message statistics of the core service: messages of the sample's integrated configuration, sent
 * through the messaging system (the loopback protocol of LicenseAuditHostTest), are recorded per
 * channel when their status changes, and the monitoring's view of the statistics profile reads
 * them back grouped by sender channel, as does the message overview of the message MBean (the
 * hour with its counts by status group); their performance data is accumulated per minute period
 * and read back with the channel, as the performance monitor reads it.
 */
class MessageStatisticsHostTest {

    /** the statistics of the view in the hourly interval of now, one entry per channel pair */
    static IViewData[] hourly(IView view) throws Exception {
        // Asks for the profile's periods from one day back to one hour ahead. It picks the hourly
        // period whose interval contains now, makes that interval active and reads its data, one
        // entry per channel pair.
        long now = System.currentTimeMillis();
        UIPeriod[] periods = ProfileRuntime.getUIPeriods(view.getIProfile().getIPeriods(), new Timestamp(now - 86_400_000L),
                new Timestamp(now + 3_600_000L));
        for (UIPeriod period : periods) {
            if (period.getIPeriod().getType() == PeriodType.HOURLY) {
                for (Interval interval : period.getIntervals()) {
                    // Begin is inclusive and end exclusive, so at an exact boundary the later
                    // interval is chosen.
                    if (interval.getBeginTimestamp().getTime() <= now && now < interval.getEndTimestamp().getTime()) {
                        // The interval is set on the period before the data is read, because
                        // getIViewData gets the period and so reads its active interval.
                        period.setActiveInterval(interval);
                        return ViewDataManager.getInstance().getIViewData(view, period, true);
                    }
                }
            }
        }
        // No hourly period covering now is a failure of the test, not an empty result.
        throw new AssertionError("no hourly interval of now");
    }

    @Test
    void messagesAreCountedPerChannelAndReadBackWithTheirPerformanceData() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        System.setProperty("cpa.cacheUpdateDelay", "3600");
        EngineHost host = new EngineHost();
        host.start();
        try {
            // A full refresh before any message is sent, so the integrated configuration is in the
            // cache when the messages are processed.
            CacheManager.getInstance().performCacheUpdate(true, false);
            InitialContext ctx = new InitialContext();
            MSAdmin admin = (MSAdmin) ctx.lookup(MSAdmin.JNDI_NAME);
            // The handler is registered for the loopback protocol, and the listener home is bound
            // under the JNDI name that the connection's messageListener refers to below; both
            // happen before the connection is registered.
            admin.registerEventHandler(LicenseAuditHostTest.PROTOCOL, new LicenseAuditHostTest.LoopbackHandler());
            ctx.rebind("test/LicenceListener", new LicenseAuditHostTest.ListenerHome());
            admin.registerConnection("(name=" + LicenseAuditHostTest.CONNECTION + ", messageListener=test/LicenceListener, pollInterval=1000"
                    + ", pollAttempts=1, Send.maxConsumers=1, Recv.maxConsumers=1, Call.maxConsumers=1, Rqst.maxConsumers=1)");
            Connection c = ((ConnectionFactory) ctx.lookup("MessagingConnectionFactory")).createConnection(LicenseAuditHostTest.CONNECTION);
            c.start();
            // Two identical messages; 2 is the count every later assertion expects (DLVD,
            // SUCCESS:2, the status count and the message counter).
            for (int i = 0; i < 2; i++) {
                LicenseAuditHostTest.LoopbackMessage m = (LicenseAuditHostTest.LoopbackMessage) c.createMessageFactory(LicenseAuditHostTest.PROTOCOL)
                        .createMessage(new Party("Shop"), new Party("Shop"), new Service("OrderSystem"), new Service("ERP"),
                                new Action("Order_In", "urn:shop:orders"));
                // The scenario identifier and the senderAgreementGUID property carry the same id.
                m.setScenarioIdentifier("dir://ICO/e1000000000000000000000000000001");
                // as the protocol adapter marks a message of an integrated configuration
                m.setMessageProperty(new MessagePropertyKey("senderAgreementGUID", "http://sap.com/xi/XI/Message/30/general"),
                        "e1000000000000000000000000000001");
                m.setDeliverySemantics(DeliverySemantics.ExactlyOnce);
                m.setText("<Order/>".getBytes(StandardCharsets.UTF_8));
                c.send(m);
            }

            IView view = ViewManager.getInstance().getIView(ProfileManager.getIProfile(XPIApplication.XPI_STATISTIC_APPLICATION, "XPI"),
                    "SR_ENTRY_VIEW_XPI");
            assertNotNull(view);
            IViewData[] data = hourly(view);
            long end = System.currentTimeMillis() + 20_000;
            // Re-reads every 200 ms for up to 20 s until there is exactly one row whose DLVD is
            // Long 2. Long.valueOf(2).equals also copes with a missing value and would not accept
            // an Integer. The deadline end is reused for the performance data.
            while ((data == null || data.length != 1 || !Long.valueOf(2).equals(data[0].getDataValue("DLVD")))
                    && System.currentTimeMillis() < end) {
                Thread.sleep(200);
                data = hourly(view);
            }
            assertEquals(1, data.length);
            // The single row belongs to sender channel OrdersIn, read through the INBOUND_CHANNEL
            // field.
            assertEquals("OrdersIn", data[0].getData("INBOUND_CHANNEL"));
            assertEquals(2L, data[0].getDataValue("DLVD"));
            // the row as text and the period's name, from the profile's texts (rb_profile)
            assertTrue(Arrays.asList(data[0].toStringArray(false, Locale.ENGLISH)).contains("OrdersIn"));
            assertEquals("Hourly", PeriodType.HOURLY.getPeriodTypeName(Locale.ENGLISH));

            // the message overview of the monitoring's message MBean: the hour with its counts by group
            SAP_ITSAMXIMsgOvPeriod hour = new SAP_ITSAMXIMsgOvPeriod();
            hour.setPeriodType("H");
            // Integer division truncates now to the start of its hour; for example 14:37:12
            // becomes 14:00:00, and the period runs to one hour (3,600,000 ms) later.
            long h = 3_600_000L, begin = System.currentTimeMillis() / h * h;
            hour.setFromTime(new Date(begin));
            hour.setToTime(new Date(begin + h));
            SAP_ITSAMXIMsgOvFilter filter = new SAP_ITSAMXIMsgOvFilter();
            filter.setUIPeriod(hour);
            // A typed proxy to the MBean registered under this name in the platform MBean server;
            // each call goes through the server.
            SAP_ITSAMXIMsgOvList overview = JMX.newMBeanProxy(ManagementFactory.getPlatformMBeanServer(),
                    new ObjectName("com.sap.aii.monitoring:type=SAP_ITSAMXIAdapterMessageDataProvider"),
                    SAP_ITSAMXIAdapterMessageDataProvider.class).RetrieveMessageOvList(filter);
            assertEquals("SUCCESS", overview.getOpResult().getResultStatus());
            // The result text gives the counts of all four groups in order, with both messages as
            // SUCCESS. The categories below name the same groups in the same order, so index 2 of
            // the status values is the successful group.
            assertEquals("SCHEDULED:0 ~ERROR:0 ~SUCCESS:2 ~CANCELED:0", overview.getOpResult().getResultText());
            assertEquals(Arrays.asList("SCHEDULED", "ERROR", "SUCCESSFUL", "CANCEL"),
                    Arrays.asList(overview.getMsgOvData().getAggCategories()));
            // The first property of the first aggregate row is the sender channel.
            assertEquals("OrdersIn", overview.getMsgOvData().getAggValues()[0].getAggPropertyValue()[0]);
            assertEquals(2, overview.getMsgOvData().getAggValues()[0].getStatusCategoryValue()[2].getStatusCount());

            // the statistics processor's lock of this node, set and released in the messaging system's cluster locks
            assertTrue(ProfileProcessorLockManager.setProfileLock(new AtomicLong(System.currentTimeMillis()), "PROFILE_TEST_"));
            String lock = "PROFILE_TEST_" + ProfileProcessorLockManager.getCurrentNodeID() + "(";
            assertTrue(Arrays.stream(MessagingSystem.getResources().getClusterController().getCurrentLocks()).anyMatch(l -> l.startsWith(lock)));
            assertTrue(ProfileProcessorLockManager.releaseProfileLock(ProfileProcessorLockManager.getCurrentNodeID(), "PROFILE_TEST_"));
            assertFalse(Arrays.stream(MessagingSystem.getResources().getClusterController().getCurrentLocks()).anyMatch(l -> l.startsWith(lock)));

            // performance data: the messages' measurements, accumulated per minute period, of channel OrdersIn
            PerformanceAccumulatorObject[] perf = null;
            // Up to 20 s past the first deadline, polling every 200 ms, for per-minute performance
            // data of the last hour until any is there.
            while ((perf == null || perf.length == 0) && System.currentTimeMillis() < end + 20_000) {
                Thread.sleep(200);
                long now = System.currentTimeMillis();
                perf = PerformanceMonitorManager.getInstance().getPerformanceData(PeriodType.MINUTE, new Timestamp(now - 3_600_000L),
                        new Timestamp(now), false);
            }
            assertEquals(1, perf.length);
            // A single accumulated entry counts both messages.
            assertEquals(2, perf[0].getMessageCounter());
            ProfileHashObject[] hash = PerformanceMonitorManager.getInstance().getProfileHashObjectsForPerformanceData(perf);
            // findFirst().get() throws if the first profile hash object has no INBOUND_CHANNEL
            // attribute, so a missing channel fails the test as well.
            assertEquals("OrdersIn", Arrays.stream(hash[0].getIAttributes()).filter(a -> "INBOUND_CHANNEL".equals(a.getIAttributeName()))
                    .findFirst().get().getIAttributeValue());
        } finally {
            host.stop();
            System.clearProperty("host.port");
            System.clearProperty("cpa.cacheUpdateDelay");
        }
    }
}
