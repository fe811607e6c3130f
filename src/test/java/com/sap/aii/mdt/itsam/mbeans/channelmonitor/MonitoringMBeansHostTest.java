/*
 * Starts one EngineHost for all tests and drives its monitoring MBeans through the platform MBean
 * server. The channel service lists, stops, starts and pings channels and reports their
 * availability times, and the schedule service saves and changes availability schedules. The
 * engine status provider reports backlogs, queues, event handlers, locks and configuration-cache
 * objects. Every call goes through call, which names the MBean by its type and passes the
 * signature as class-name strings. The tests share the host and whatever they change in it, so the
 * two schedule tests use windows that do not overlap. availTimes polls because schedule changes
 * reach the scheduler through an event.
 */
package com.sap.aii.mdt.itsam.mbeans.channelmonitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.*;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.*;
import com.sap.engine.boot.EngineHost;

import java.lang.management.ManagementFactory;
import java.net.ServerSocket;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The channel monitor, availability schedule and engine status MBeans as the host registers them,
 * on the channels of the directory stand-in's sample (OrdersIn, OrdersOut of party Shop, service
 * OrderSystem), which the file adapter serves.
 */
class MonitoringMBeansHostTest {

    /**
     * Shared by every test; created once in start and stopped in stop.
     */
    private static EngineHost host;
    private static final MBeanServer MBS = ManagementFactory.getPlatformMBeanServer();
    /**
     * The channel ID under which OrdersIn is listed, used to address that channel in later calls.
     */
    static final String ORDERS_IN = "c1000000000000000000000000000001";

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system choose a free port; the socket is closed at once so the host can
        // take that port from host.port.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        // Set before the host is created, like host.port, and both are cleared again in stop.
        System.setProperty("cpa.cacheUpdateDelay", "3600");
        host = new EngineHost();
        host.start();
        // The cache is updated once explicitly before any test runs, and that update must return
        // null.
        assertNull(CacheManager.getInstance().performCacheUpdate(true, false));
    }

    @AfterAll
    static void stop() {
        // The host is null if its constructor threw before the field was assigned.
        if (host != null) {
            host.stop();
        }
        System.clearProperty("host.port");
        System.clearProperty("cpa.cacheUpdateDelay");
    }

    /**
     * The signature strings name the parameter types in the order of args, with primitives such as
     * int or long by their keyword and arrays in descriptor form such as [Ljava.lang.String;.
     */
    static Object call(String type, String operation, Object[] args, String... sig) throws Exception {
        return MBS.invoke(new ObjectName("com.sap.aii.monitoring:type=" + type), operation, args, sig);
    }

    /**
     * Finds a channel by exact name and fails the test if none matches.
     */
    static SAP_ITSAMXIAdapterChannel channel(SAP_ITSAMXIAdapterChannelList list, String name) {
        for (SAP_ITSAMXIAdapterChannel c : list.getChannelList()) {
            if (name.equals(c.getChannelName())) {
                return c;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Calls a channel operation for one channel ID with language en and returns the resulting
     * list, which the tests then search for the changed channel.
     */
    static SAP_ITSAMXIAdapterChannelList channels(String operation, String id) throws Exception {
        return (SAP_ITSAMXIAdapterChannelList) call("SAP_ITSAMXIAdapterChannelService", operation,
                new Object[] {new String[] {id}, "en"}, "[Ljava.lang.String;", "java.lang.String");
    }

    @Test
    void channelMonitorListsStopsStartsAndPingsAChannel() throws Exception {
        SAP_ITSAMXIAdapterChannelFilter filter = new SAP_ITSAMXIAdapterChannelFilter();
        // The name pattern Orders*, with room for ten results, must match exactly OrdersIn and
        // OrdersOut.
        filter.setChannelName("Orders*");
        filter.setMaxChannels(10);
        SAP_ITSAMXIAdapterChannelList list = (SAP_ITSAMXIAdapterChannelList) call("SAP_ITSAMXIAdapterChannelService",
                "RetrieveChannelList", new Object[] {filter, "en"}, SAP_ITSAMXIAdapterChannelFilter.class.getName(),
                "java.lang.String");
        assertTrue(list.getChannelOperationInfo().getIsSuccess());
        assertEquals(2, list.getChannelList().length);
        SAP_ITSAMXIAdapterChannel in = channel(list, "OrdersIn");
        assertEquals(ORDERS_IN, in.getChannelID());
        assertEquals("File", in.getAdapterType());
        assertEquals("Shop", in.getParty());
        assertEquals("OrderSystem", in.getComponent());

        // A stopped channel carries local_manual as its control data.
        SAP_ITSAMXIAdapterChannel stopped = channel(channels("StopChannels", ORDERS_IN), "OrdersIn");
        assertEquals("Stopped", stopped.getStatus()); // the status as text
        assertEquals("local_manual", stopped.getControlData());

        SAP_ITSAMXIAdapterChannel started = channel(channels("StartChannels", ORDERS_IN), "OrdersIn");
        // After the start, only a status other than Stopped is required.
        assertTrue(!"Stopped".equals(started.getStatus()), started.getStatus());

        // The ping names its node, and the first feature in the first node's details must be
        // Source folder.
        SAP_ITSAMXIAdapterPing ping = (SAP_ITSAMXIAdapterPing) call("SAP_ITSAMXIAdapterChannelService", "RetrieveChannelPingStatus",
                new Object[] {ORDERS_IN, "en", "server0"}, "java.lang.String", "java.lang.String", "java.lang.String");
        // the ping runs the adapter's self test of the channel on each node
        SAP_ITSAMXIAdapterNodePing node = ping.getAllNodePing()[0];
        assertEquals("server0", node.getNodeName());
        assertEquals("Source folder", node.getFeatureDetails()[0].getFeature());
    }

    @Test
    void availabilityScheduleOfAChannelIsSetReadAndAnOccurrenceExcluded() throws Exception {
        SAP_ITSAMXIAdapterChannelAvailTimeRecurrence daily = new SAP_ITSAMXIAdapterChannelAvailTimeRecurrence();
        // The series starts at 02:00:00, and each occurrence lasts 3600, which is one hour going
        // by the window checked below.
        daily.setRecurrenceType("Daily");
        daily.setSeriesStartTime("20270101020000");
        daily.setSeriesEndTime("20271231000000");
        daily.setDuration(3600);
        daily.setOccurence(1);
        SAP_ITSAMXIAdapterChannelAvailTimeSchedule schedule = new SAP_ITSAMXIAdapterChannelAvailTimeSchedule();
        schedule.setScheduleDescription("nightly");
        schedule.setActive(true);
        schedule.setSelectionFilterType("LIST");
        schedule.setScheduledChannelIDs(new String[] {ORDERS_IN});
        schedule.setRecurrenceDetails(daily);
        SAP_ITSAMXIAdapterChannelAvailTimeScheduleList saved = (SAP_ITSAMXIAdapterChannelAvailTimeScheduleList) call(
                "SAP_ITSAMXIAdapterChannelScheduleService", "SaveAvailTimeSchedule", new Object[] {schedule, "en"},
                SAP_ITSAMXIAdapterChannelAvailTimeSchedule.class.getName(), "java.lang.String");
        assertTrue(saved.getScheduleOperationInfo().getIsSuccess(), saved.getScheduleOperationInfo().getErrorMsg());
        // The ID of the saved schedule, needed to name it when an occurrence is excluded.
        String id = saved.getChannelAvailTimeSchedule()[0].getScheduleID();

        String[] window = {"20270101000000", "20270103000000"}; // whole days: 1 to 3 January
        // the schedule reaches the scheduling manager through its change event
        SAP_ITSAMXIAdapterChannelAvailTime[] times = availTimes(window, t -> t.length == 3);
        // Three days in the window give three daily occurrences; the second runs from 02:00 to
        // 03:00 on the middle day and is not cancelled.
        assertEquals(3, times.length);
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
        assertEquals("20270102020000", f.format(times[1].getFromTime()));
        assertEquals("20270102030000", f.format(times[1].getUntil()));
        assertFalse(times[1].getCanceled());

        // excluding the channel from the occurrence of 2 January flags that occurrence only
        SAP_ITSAMXIAdapterChannelAvailTimeList excluded = (SAP_ITSAMXIAdapterChannelAvailTimeList) call(
                "SAP_ITSAMXIAdapterChannelService", "ExcludeChannel",
                new Object[] {ORDERS_IN, new String[] {id}, new String[] {"20270102020000"}, "en"},
                "java.lang.String", "[Ljava.lang.String;", "[Ljava.lang.String;", "java.lang.String");
        // The channel, the schedule IDs and the occurrence start times go in as strings in the
        // yyyyMMddHHmmss form; the time returned is already flagged cancelled.
        assertTrue(excluded.getChannelAvailTime()[0].getCanceled());
        // Polls again until the change is visible; after that, only the middle of the three times
        // may be cancelled.
        times = availTimes(window, t -> t.length == 3 && t[1].getCanceled());
        assertEquals(3, times.length);
        assertFalse(times[0].getCanceled());
        assertTrue(times[1].getCanceled());
        assertFalse(times[2].getCanceled());
    }

    @Test
    void cancelledOccurrenceStaysCancelledWhenTheScheduleIsChanged() throws Exception {
        // An occurrence given only by its start time and marked cancelled, handed to the
        // recurrence as a filter.
        SAP_ITSAMXIAdapterChannelAvailTime cancelled = new SAP_ITSAMXIAdapterChannelAvailTime();
        cancelled.setFromTime(new java.text.SimpleDateFormat("yyyyMMddHHmmss").parse("20280102020000"));
        cancelled.setCanceled(true);
        SAP_ITSAMXIAdapterChannelAvailTimeRecurrence daily = new SAP_ITSAMXIAdapterChannelAvailTimeRecurrence();
        daily.setRecurrenceType("Daily");
        daily.setSeriesStartTime("20280101020000");
        daily.setSeriesEndTime("20281231000000");
        daily.setDuration(3600);
        daily.setOccurence(1);
        daily.setFilterAvailTimes(new SAP_ITSAMXIAdapterChannelAvailTime[] {cancelled});
        SAP_ITSAMXIAdapterChannelAvailTimeSchedule schedule = new SAP_ITSAMXIAdapterChannelAvailTimeSchedule();
        schedule.setScheduleDescription("nightly, not on 2 January");
        schedule.setActive(true);
        schedule.setSelectionFilterType("LIST");
        schedule.setScheduledChannelIDs(new String[] {ORDERS_IN});
        schedule.setRecurrenceDetails(daily);
        SAP_ITSAMXIAdapterChannelAvailTimeScheduleList saved = (SAP_ITSAMXIAdapterChannelAvailTimeScheduleList) call(
                "SAP_ITSAMXIAdapterChannelScheduleService", "SaveAvailTimeSchedule", new Object[] {schedule, "en"},
                SAP_ITSAMXIAdapterChannelAvailTimeSchedule.class.getName(), "java.lang.String");
        assertTrue(saved.getScheduleOperationInfo().getIsSuccess(), saved.getScheduleOperationInfo().getErrorMsg());
        String[] window = {"20280101000000", "20280103000000"};
        // With the middle day cancelled, two of the three days' occurrences remain, and the poll
        // waits for them.
        availTimes(window, t -> t.length == 2);

        // changing the description only keeps the cancelled occurrence
        schedule.setScheduleID(saved.getChannelAvailTimeSchedule()[0].getScheduleID());
        schedule.setScheduleDescription("nightly, except 2 January");
        // With the saved ID set above, the same object becomes a change request, now sent without
        // the filter list.
        daily.setFilterAvailTimes(null);
        SAP_ITSAMXIAdapterChannelAvailTimeScheduleList changed = (SAP_ITSAMXIAdapterChannelAvailTimeScheduleList) call(
                "SAP_ITSAMXIAdapterChannelScheduleService", "ChangeAvailTimeSchedule", new Object[] {schedule, "en"},
                SAP_ITSAMXIAdapterChannelAvailTimeSchedule.class.getName(), "java.lang.String");
        assertTrue(changed.getScheduleOperationInfo().getIsSuccess(), changed.getScheduleOperationInfo().getErrorMsg());
        // the occurrence cancelled for all channels is left out of the channel's times
        SAP_ITSAMXIAdapterChannelAvailTime[] times = availTimes(window, t -> t.length > 0 && "nightly, except 2 January".equals(t[0].getSchedule()));
        // The poll waited for the new description, so these times come from the changed schedule;
        // the first and third days remain.
        assertEquals(2, times.length);
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
        assertEquals("20280101020000", f.format(times[0].getFromTime()));
        assertEquals("20280103020000", f.format(times[1].getFromTime()));
    }

    /**
     * Asks for the times of OrdersIn in the window up to 100 times, sleeping 100 ms between tries
     * but not before the first, until done holds. After about ten seconds the last answer is
     * returned even if done never held, and the caller's assertions decide.
     */
    static SAP_ITSAMXIAdapterChannelAvailTime[] availTimes(String[] window,
            java.util.function.Predicate<SAP_ITSAMXIAdapterChannelAvailTime[]> done) throws Exception {
        SAP_ITSAMXIAdapterChannelAvailTime[] times = null;
        for (int i = 0; i < 100 && (times == null || !done.test(times)); i++) {
            if (times != null) {
                Thread.sleep(100);
            }
            times = ((SAP_ITSAMXIAdapterChannelAvailTimeList) call("SAP_ITSAMXIAdapterChannelService",
                    "RetrieveAvailTimeForChannel", new Object[] {ORDERS_IN, window[0], window[1], "en", 10},
                    "java.lang.String", "java.lang.String", "java.lang.String", "java.lang.String", "int"))
                    .getChannelAvailTime();
        }
        return times;
    }

    /**
     * Reads the backlog of every component with the pattern *, and returns the receiver entry for
     * the given service, failing the test if the call or the search fails.
     */
    static SAP_ITSAMXIAEBacklogData receiverBacklog(String service) throws Exception {
        SAP_ITSAMXIAEBacklogList backlog = (SAP_ITSAMXIAEBacklogList) call("SAP_ITSAMXIAEEngineStatusProvider",
                "RetrieveAllComponents", new Object[] {"*"}, "java.lang.String");
        assertTrue(backlog.getOperationResult().getIsSuccess(), backlog.getOperationResult().getOperationResult());
        for (SAP_ITSAMXIAEBacklogData b : backlog.getReceiverComponentBacklogList()) {
            if (service.equals(b.getComponent())) {
                return b;
            }
        }
        throw new AssertionError(service + " not in the backlog");
    }

    @Test
    void engineStatusListsTheBacklogOfAServiceAndMonitorsIt() throws Exception {
        // Monitoring is off at first and on after EnableMonitor with a receiver filter for the
        // service; no other test enables it.
        assertFalse(receiverBacklog("OrderSystem").getIsMonitored());
        SAP_ITSAMXIAEEngineMonitorFilter f = new SAP_ITSAMXIAEEngineMonitorFilter();
        f.setComponentName("OrderSystem");
        f.setDirection("RECEIVER");
        SAP_ITSAMXIAEEngineStatusOperationResult r = (SAP_ITSAMXIAEEngineStatusOperationResult) call("SAP_ITSAMXIAEEngineStatusProvider",
                "EnableMonitor", new Object[] {new SAP_ITSAMXIAEEngineMonitorFilter[] {f}}, SAP_ITSAMXIAEEngineMonitorFilter[].class.getName());
        assertTrue(r.getIsSuccess(), r.getOperationResult());
        assertTrue(receiverBacklog("OrderSystem").getIsMonitored());
    }

    static java.util.Map<String, String> map(SAP_ITSAMXIAEKeyValueList list) {
        java.util.Map<String, String> m = new java.util.HashMap<>();
        for (SAP_ITSAMXIAEKeyValue kv : list.getKeyValues()) {
            // A repeated key keeps its last value.
            m.put(kv.getKey(), kv.getValue());
        }
        return m;
    }

    static java.util.List<String> lockNames() throws Exception {
        java.util.List<String> names = new java.util.ArrayList<>();
        SAP_ITSAMXIAELockList locks = (SAP_ITSAMXIAELockList) call("SAP_ITSAMXIAEEngineStatusProvider", "RetrieveLocks", new Object[0]);
        for (SAP_ITSAMXIAELockData l : locks.getLocks()) {
            names.add(l.getLockName());
        }
        return names;
    }

    @Test
    void engineStatusReportsQueuesLocksEventHandlersAndCacheObjects() throws Exception {
        String type = "SAP_ITSAMXIAEEngineStatusProvider";
        SAP_ITSAMXIAEClusterNodes nodes = (SAP_ITSAMXIAEClusterNodes) call(type, "RetrieveClusterNodes", new Object[0]);
        // The first cluster node, parsed to a long for the node-scoped calls below.
        long node = Long.parseLong(nodes.getClusters()[0]);

        java.util.Map<String, Boolean> queues = new java.util.HashMap<>();
        for (SAP_ITSAMXIAEQueue q : ((SAP_ITSAMXIAEQueueList) call(type, "RetrieveQueues", new Object[] {node}, "long")).getQueueList()) {
            queues.put(q.getQueueName(), q.getIsStarted());
        }
        // Each queue name maps to whether that queue is started; the message shows the whole map
        // if the send queue is missing or stopped.
        assertEquals(Boolean.TRUE, queues.get("File_http://sap.com/xi/XI/SystemSend"), queues.toString());

        SAP_ITSAMXIAEKeyValueListForAllNodes handlers = (SAP_ITSAMXIAEKeyValueListForAllNodes) call(type, "RetrieveEventHandlers", new Object[] {node}, "long");
        // The first node's event handler list maps the key XI to the handler class.
        assertEquals("com.sap.aii.adapter.xi.ms.XIEventHandler", map(handlers.getKeyValueLists()[0]).get("XI"));

        // a message version opened for editing holds a lock until an administrator deletes it
        String lock = "4711e000-0000-0000-0000-000000000001(OUTBOUND)";
        // The lock is taken directly through the lock controller; it must then appear in
        // RetrieveLocks and vanish after DeleteLock.
        assertTrue(com.sap.engine.messaging.impl.util.lock.LockController.acquireLock(
                com.sap.engine.interfaces.messaging.api.lock.LockType.MESSAGE_VERSION, lock));
        assertTrue(lockNames().contains(lock), lockNames().toString());
        assertTrue(((SAP_ITSAMXIAEEngineStatusOperationResult) call(type, "DeleteLock", new Object[] {lock}, "java.lang.String")).getIsSuccess());
        assertFalse(lockNames().contains(lock));
        // a lock that is gone is not reported as deleted again
        assertFalse(((SAP_ITSAMXIAEEngineStatusOperationResult) call(type, "DeleteLock", new Object[] {lock}, "java.lang.String")).getIsSuccess());

        // configuration-cache objects are found by their type and a pattern on their name
        SAP_ITSAMXIAECPAObjectsFilter filter = new SAP_ITSAMXIAECPAObjectsFilter();
        // The lower-case pattern orders* must still find both channels, and the sorted set fixes
        // the printed order.
        filter.setObjectType("Channel");
        filter.setObjectName("orders*");
        java.util.Set<String> names = new java.util.TreeSet<>();
        for (SAP_ITSAMXIAECPAObjectOv o : ((SAP_ITSAMXIAECPAObjectOvList) call(type, "RetrieveCPAObjects",
                new Object[] {filter}, SAP_ITSAMXIAECPAObjectsFilter.class.getName())).getCpaObjectOverviewData()) {
            names.add(o.getObjectName());
        }
        assertEquals("[OrdersIn, OrdersOut]", names.toString());

        // Details are requested by object ID and type; the keys give back the ID, and the values
        // give the File protocol.
        SAP_ITSAMXIAECPAObjectDetails d = (SAP_ITSAMXIAECPAObjectDetails) call(type, "RetrieveCPAObjectDetails",
                new Object[] {ORDERS_IN, "Channel"}, "java.lang.String", "java.lang.String");
        assertTrue(d.getOperationResult().getIsSuccess(), d.getOperationResult().getOperationResult());
        assertEquals("OrdersIn", d.getObjectName());
        assertEquals(ORDERS_IN, map(d.getObjectKeys()).get("ObjectId"));
        assertEquals("File", map(d.getObjectValues()).get("MsgProt"));
    }
}
