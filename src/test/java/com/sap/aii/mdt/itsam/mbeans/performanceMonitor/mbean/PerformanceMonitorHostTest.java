/*
 * Starts an EngineHost and queries its performance MBean on the platform MBean server through
 * invoke, with search criteria, a locale and exact operation signatures. The first test sends two
 * loopback messages over a registered connection and polls the statistic service until both are
 * counted. It then reads the overview and the per-channel aggregation of that interval. The other
 * two tests point the host at a back-end description file, register the adapter engine and switch
 * the MBean's PrimaryOwnerName before reading one-hour intervals. Each test stops the host and
 * clears its system properties in a finally block.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.mbean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.af.service.license.LicenseAuditHostTest;
import com.sap.aii.af.service.statistic.PerformanceMonitorManager;
import com.sap.aii.af.service.statistic.PeriodType;
import com.sap.aii.af.service.statistic.impl.PerformanceAccumulatorObject;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXIAggrEntity;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXIAggregation;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXILMSLocale;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXIPerfOvData;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXIPerfOvType;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXISrchCriteria;
import com.sap.aii.rwb.agent.server.LandscapeFromDirectoryTest;
import com.sap.aii.rwb.util.RWBApplication;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.engine.boot.EngineHost;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Connection;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessagePropertyKey;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.spi.MSAdmin;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.Arrays;
import java.util.Date;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.InitialContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The performance MBean, as the host registers it, reports the processing times of the messages
 * that the engine processed for a sender channel (the loopback messages of
 * MessageStatisticsHostTest, of channel OrdersIn), and those of the integration server read over
 * RFC from the back-end stand-in.
 */
class PerformanceMonitorHostTest {

    /**
     * The host registers the performance service on this server, so all tests reach it by
     * ObjectName rather than through a reference.
     */
    private static final MBeanServer MBS = ManagementFactory.getPlatformMBeanServer();

    @Test
    void processingTimesOfTheMessagesOfAChannel() throws Exception {
        // Port 0 makes the OS choose a free port; the socket is closed again before start so the
        // host can bind that port itself.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        // Set before start so the host reads it; the test then triggers the cache update itself
        // instead of waiting for one.
        System.setProperty("cpa.cacheUpdateDelay", "3600");
        EngineHost host = new EngineHost();
        host.start();
        try {
            // Loads the communication data before any message is sent, so the sends below are
            // processed against a filled cache.
            CacheManager.getInstance().performCacheUpdate(true, false);
            InitialContext ctx = new InitialContext();
            MSAdmin admin = (MSAdmin) ctx.lookup(MSAdmin.JNDI_NAME);
            // The loopback handler for the protocol is registered first; the messages created
            // below come from this protocol's message factory.
            admin.registerEventHandler(LicenseAuditHostTest.PROTOCOL, new LicenseAuditHostTest.LoopbackHandler());
            // The listener home must be bound under this JNDI name before registerConnection,
            // whose configuration string names it as messageListener.
            ctx.rebind("test/LicenceListener", new LicenseAuditHostTest.ListenerHome());
            // One consumer per queue type, a poll interval of 1000 ms and a single poll attempt.
            admin.registerConnection("(name=" + LicenseAuditHostTest.CONNECTION + ", messageListener=test/LicenceListener, pollInterval=1000"
                    + ", pollAttempts=1, Send.maxConsumers=1, Recv.maxConsumers=1, Call.maxConsumers=1, Rqst.maxConsumers=1)");
            // The connection is looked up by the same name it was registered under and must be
            // started before send.
            Connection c = ((ConnectionFactory) ctx.lookup("MessagingConnectionFactory")).createConnection(LicenseAuditHostTest.CONNECTION);
            c.start();
            // Reference time for the search window; both the polling query and the criteria start
            // one hour (3,600,000 ms) before it, so the interval holding the sends is inside the
            // window.
            long begin = System.currentTimeMillis();
            // Exactly two messages; the counts of 2 and the total of twice the average asserted
            // below depend on this number.
            for (int i = 0; i < 2; i++) {
                LicenseAuditHostTest.LoopbackMessage m = (LicenseAuditHostTest.LoopbackMessage) c.createMessageFactory(LicenseAuditHostTest.PROTOCOL)
                        .createMessage(new Party("Shop"), new Party("Shop"), new Service("OrderSystem"), new Service("ERP"),
                                new Action("Order_In", "urn:shop:orders"));
                // The scenario identifier and the senderAgreementGUID property carry the same
                // identifier value.
                m.setScenarioIdentifier("dir://ICO/e1000000000000000000000000000001");
                m.setMessageProperty(new MessagePropertyKey("senderAgreementGUID", "http://sap.com/xi/XI/Message/30/general"),
                        "e1000000000000000000000000000001");
                m.setDeliverySemantics(DeliverySemantics.ExactlyOnce);
                m.setText("<Order/>".getBytes(StandardCharsets.UTF_8));
                c.send(m);
            }
            // the messages' measurements reach the statistic service asynchronously
            long end = System.currentTimeMillis() + 40_000;
            PerformanceAccumulatorObject[] perf = null;
            // Loops while there is no data, an empty array or fewer than two messages in the first
            // accumulator; if the deadline passes the loop just ends and the assertions below
            // report the shortfall. Only perf[0] is checked.
            while ((perf == null || perf.length == 0 || perf[0].getMessageCounter() < 2) && System.currentTimeMillis() < end) {
                // The sleep comes before the query, so even the first query waits 200 ms.
                Thread.sleep(200);
                // Queried with PeriodType.MINUTE, the same period the criteria below request as
                // "MINUTE".
                perf = PerformanceMonitorManager.getInstance().getPerformanceData(PeriodType.MINUTE, new Timestamp(begin - 3_600_000L),
                        new Timestamp(System.currentTimeMillis()), false);
            }

            // Locale en/US with variant "UTC"; the same locale is passed to both MBean operations.
            SAP_ITSAMXILMSLocale locale = new SAP_ITSAMXILMSLocale();
            locale.setLanguage("en");
            locale.setCountry("US");
            locale.setVariant("UTC");
            SAP_ITSAMXISrchCriteria criteria = new SAP_ITSAMXISrchCriteria();
            // Restricts the search to the sender channel the messages went through.
            criteria.setInboundChannel("OrdersIn");
            criteria.setAggregationInterval("MINUTE");
            criteria.setFromDate(new Date(begin - 3_600_000L));
            // Same window as the polling query: from one hour before begin to now.
            criteria.setToDate(new Date(System.currentTimeMillis()));
            // the overview: the intervals with messages of the channel
            ObjectName perfService = new ObjectName("com.sap.aii.monitoring:type=SAP_ITSAMXIAEPerfService");
            // The signature array must match the operation's parameter types exactly; the two
            // numbers are primitive longs and so are named "long", not java.lang.Long.
            SAP_ITSAMXIPerfOvData overview = (SAP_ITSAMXIPerfOvData) MBS.invoke(perfService, "RetreivePerformanceOverviewData",
                    new Object[] {criteria, 100L, 0L, locale, null}, new String[] {SAP_ITSAMXISrchCriteria.class.getName(), "long", "long",
                        SAP_ITSAMXILMSLocale.class.getName(), String.class.getName()});
            // Both messages are expected in one interval row.
            assertEquals(1, overview.getPerformanceOverview().length);
            SAP_ITSAMXIPerfOvType interval = overview.getPerformanceOverview()[0];
            assertEquals(2, interval.getTotalMsgCount());

            // the interval's processing times per channel
            SAP_ITSAMXIAggregation result = (SAP_ITSAMXIAggregation) MBS.invoke(perfService, "RetreiveAggrEntitiesForAggrInterval",
                    new Object[] {interval, locale, criteria, null}, new String[] {SAP_ITSAMXIPerfOvType.class.getName(),
                        SAP_ITSAMXILMSLocale.class.getName(), SAP_ITSAMXISrchCriteria.class.getName(), String.class.getName()});
            // On failure the operation's error info becomes the assertion message.
            assertTrue(result.getAggrOperationResult().getStatus(), result.getAggrOperationResult().getErrorInfo());
            assertEquals(1, result.getAggregationEntityArray().length);
            SAP_ITSAMXIAggrEntity channel = result.getAggregationEntityArray()[0];
            assertEquals("OrdersIn", channel.getInboundChannel());
            assertEquals(2, channel.getMsgCountForAggrEntity());
            assertTrue(Double.parseDouble(channel.getAvgPrTime()) >= 0, channel.getAvgPrTime());
            // Average and total come back as strings. The 0.011 tolerance allows for a rounded
            // average: if the total is 25.01 and the average is shown as 12.51, doubling gives
            // 25.02, off by 0.01.
            assertEquals(Double.parseDouble(channel.getAvgPrTime()) * 2, Double.parseDouble(channel.getTotPrTime()), 0.011);
        } finally {
            // Stops the host and clears both properties so later tests in the same JVM start
            // without them.
            host.stop();
            System.clearProperty("host.port");
            System.clearProperty("cpa.cacheUpdateDelay");
        }
    }

    /**
     * With the Integration Engine as primary owner the MBean reads the performance data of the
     * integration server over RFC (the back-end stand-in's data): the intervals of the time frame
     * with their message counts and processing times.
     */
    @Test
    void processingTimesOfTheIntegrationEngineFromTheBackEnd(@TempDir Path dir) throws Exception {
        // Writes the profile into the temporary directory before the host starts.
        LandscapeFromDirectoryTest.writeProfile(dir);
        // The resource is turned into a file system path through its URI; this only works while
        // the resource is a plain file, not an entry in a jar.
        System.setProperty("jco.backend.description",
                new File(getClass().getResource("/com/sap/aii/mdt/itsam/mbeans/performanceMonitor/backend.xml").toURI()).getPath());
        // Port 0 lets the host choose; host.port() below returns the port it actually uses.
        System.setProperty("host.port", "0");
        EngineHost host = new EngineHost();
        host.start();
        try {
            // Registers an adapter engine for localhost and the host's port with registerWithSld
            // before the MBean is queried.
            RWBApplication.instance().getSubSystemFactory().createAfFromAiiProps("localhost", String.valueOf(host.port()), null).registerWithSld();
            ObjectName perfService = new ObjectName("com.sap.aii.monitoring:type=SAP_ITSAMXIAEPerfService");
            // Set as an MBean attribute through the server before the overview is requested.
            MBS.setAttribute(perfService, new Attribute("PrimaryOwnerName", "IntegrationEngine"));
            SAP_ITSAMXILMSLocale locale = new SAP_ITSAMXILMSLocale();
            locale.setLanguage("en");
            locale.setCountry("US");
            locale.setVariant("UTC");
            SAP_ITSAMXISrchCriteria criteria = new SAP_ITSAMXISrchCriteria();
            // Interval names differ by case: this test uses "_1_HOUR", the first test "MINUTE".
            criteria.setAggregationInterval("_1_HOUR");
            // A three-hour window holds at most three one-hour intervals; only two of them have
            // data in the description file.
            criteria.setFromDate(Date.from(Instant.parse("2026-12-01T09:00:00Z")));
            criteria.setToDate(Date.from(Instant.parse("2026-12-01T12:00:00Z")));
            SAP_ITSAMXIPerfOvData overview = (SAP_ITSAMXIPerfOvData) MBS.invoke(perfService, "RetreivePerformanceOverviewData",
                    new Object[] {criteria, 100L, 0L, locale, null}, new String[] {SAP_ITSAMXISrchCriteria.class.getName(), "long", "long",
                        SAP_ITSAMXILMSLocale.class.getName(), String.class.getName()});

            assertTrue(overview.getAggregatedOperationResult().getStatus(), overview.getAggregatedOperationResult().getErrorInfo());
            SAP_ITSAMXIPerfOvType[] rows = overview.getPerformanceOverview();
            // Sorted by start time so the assertions don't depend on the order in which the MBean
            // returns rows.
            Arrays.sort(rows, (a, b) -> a.getFromTime().compareTo(b.getFromTime()));
            assertEquals(2, rows.length);
            assertEquals(Date.from(Instant.parse("2026-12-01T10:00:00Z")), rows[0].getFromTime());
            assertEquals(4, rows[0].getTotalMsgCount());
            // Averages are strings with two decimals: 4 messages at 250.00 each make 1000 in
            // total.
            assertEquals("250.00", rows[0].getAvgProcTime());
            assertEquals(1, rows[1].getTotalMsgCount());
            assertEquals("1500.00", rows[1].getAvgProcTime());
        } finally {
            host.stop();
            System.clearProperty("host.port");
            System.clearProperty("jco.backend.description");
            // Clears the loaded properties so the next test reads its own profile again.
            AIIProperties.clearInstance();
        }
    }

    /**
     * Two components of the integration server under the same name (one per direction) with data
     * of the same intervals: their rows add up to one row per interval.
     */
    @Test
    void processingTimesOfTwoComponentsOfTheSameNameAddUp(@TempDir Path dir) throws Exception {
        LandscapeFromDirectoryTest.writeProfile(dir);
        // Reads the same description file as text so a second component can be inserted into it.
        String backend = new String(getClass().getResourceAsStream("/com/sap/aii/mdt/itsam/mbeans/performanceMonitor/backend.xml")
                .readAllBytes(), StandardCharsets.UTF_8);
        // Must match the file's text character for character; otherwise replace changes nothing
        // and only one component remains.
        String component = "<record COMPONENTID=\"C1\" COMPTYPE=\"IS\" COMPNAME=\"is.00.localhost\" COMPDIRECTION=\"B\"/>";
        // Adds component C2 with the same COMPNAME but direction "O" next to C1 (direction "B")
        // and writes the copy into the temporary directory that also holds the profile.
        Path twoComponents = java.nio.file.Files.writeString(dir.resolve("backend.xml"), backend.replace(component,
                component + "<record COMPONENTID=\"C2\" COMPTYPE=\"IS\" COMPNAME=\"is.00.localhost\" COMPDIRECTION=\"O\"/>"));
        System.setProperty("jco.backend.description", twoComponents.toString());
        System.setProperty("host.port", "0");
        EngineHost host = new EngineHost();
        host.start();
        try {
            RWBApplication.instance().getSubSystemFactory().createAfFromAiiProps("localhost", String.valueOf(host.port()), null).registerWithSld();
            ObjectName perfService = new ObjectName("com.sap.aii.monitoring:type=SAP_ITSAMXIAEPerfService");
            MBS.setAttribute(perfService, new Attribute("PrimaryOwnerName", "IntegrationEngine"));
            SAP_ITSAMXILMSLocale locale = new SAP_ITSAMXILMSLocale();
            locale.setLanguage("en");
            locale.setCountry("US");
            locale.setVariant("UTC");
            SAP_ITSAMXISrchCriteria criteria = new SAP_ITSAMXISrchCriteria();
            criteria.setAggregationInterval("_1_HOUR");
            criteria.setFromDate(Date.from(Instant.parse("2026-12-01T09:00:00Z")));
            criteria.setToDate(Date.from(Instant.parse("2026-12-01T12:00:00Z")));
            SAP_ITSAMXIPerfOvData overview = (SAP_ITSAMXIPerfOvData) MBS.invoke(perfService, "RetreivePerformanceOverviewData",
                    new Object[] {criteria, 100L, 0L, locale, null}, new String[] {SAP_ITSAMXISrchCriteria.class.getName(), "long", "long",
                        SAP_ITSAMXILMSLocale.class.getName(), String.class.getName()});

            assertTrue(overview.getAggregatedOperationResult().getStatus(), overview.getAggregatedOperationResult().getErrorInfo());
            SAP_ITSAMXIPerfOvType[] rows = overview.getPerformanceOverview();
            Arrays.sort(rows, (a, b) -> a.getFromTime().compareTo(b.getFromTime()));
            // Still two rows: rows of the same interval are merged instead of appearing once per
            // component.
            assertEquals(2, rows.length);
            // 4 + 4 messages; since both components have the same data, the average stays (1000 +
            // 1000) / 8 = 250.00.
            assertEquals(8, rows[0].getTotalMsgCount());
            assertEquals("250.00", rows[0].getAvgProcTime());
        } finally {
            host.stop();
            System.clearProperty("host.port");
            System.clearProperty("jco.backend.description");
            AIIProperties.clearInstance();
        }
    }
}
