package com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.af.service.license.LicenseAuditHostTest;
import com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata.SAP_ITSAMXIFullCache;
import com.sap.aii.mdt.itsam.mbeans.receivercount.compositedata.SAP_ITSAMXIMessageParallelismResult;
import com.sap.aii.mdt.itsam.mbeans.receivercount.compositedata.SAP_ITSAMXIReceiverCountRule;
import com.sap.aii.mdt.itsam.mbeans.receivercount.compositedata.SAP_ITSAMXIReceiverCountRuleList;
import com.sap.engine.boot.EngineHost;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Connection;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.listener.MessageListener;
import com.sap.engine.interfaces.messaging.spi.MSAdmin;

import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.naming.InitialContext;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rule MBeans as the host registers them: the configuration objects a prioritization or
 * retention rule can name come from the configuration cache, filled from the directory stand-in's
 * sample (party Shop, service OrderSystem, interface Order_In in urn:shop:orders); parallelism
 * rules are kept in the adapter framework's database.
 */
class RuleServicesHostTest {

    private static EngineHost host;
    /**
     * All host MBeans are reached through the platform server.
     */
    private static final MBeanServer MBS = ManagementFactory.getPlatformMBeanServer();

    @BeforeAll
    static void start() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        System.setProperty("cpa.cacheUpdateDelay", "3600");
        // the send queues (a loopback message reaches its listener from there) limit each receiver
        // to two messages at once, unless a rule says otherwise
        System.setProperty("messaging.queueParallelism.maxReceivers", "2");
        // Only the Send queues are limited, so the receive side of a loopback message is not held
        // back.
        System.setProperty("messaging.queueParallelism.queueTypes", "Send");
        host = new EngineHost();
        host.start();
        // The update returns null when it succeeds; anything else fails the start.
        assertNull(CacheManager.getInstance().performCacheUpdate(true, false));
    }

    @AfterAll
    static void stop() {
        if (host != null) {
            host.stop();
        }
        System.clearProperty("host.port");
        System.clearProperty("cpa.cacheUpdateDelay");
        System.clearProperty("messaging.queueParallelism.maxReceivers");
        System.clearProperty("messaging.queueParallelism.queueTypes");
    }

    /**
     * Each signature entry is the runtime class name of its argument, so an array argument gives
     * the array's class name; a null argument cannot be passed.
     */
    static Object call(String type, String operation, Object... args) throws Exception {
        String[] sig = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            sig[i] = args[i].getClass().getName();
        }
        return MBS.invoke(new ObjectName("com.sap.aii.monitoring:type=" + type), operation, args, sig);
    }

    @Test
    void ruleMBeansOfferTheCachedPartiesServicesAndInterfaces() throws Exception {
        SAP_ITSAMXIFullCache prio = (SAP_ITSAMXIFullCache) call("SAP_ITSAMXIMessagePrioritizationService", "ReloadCache");
        assertTrue(prio.getOperationResult().getIsSuccess());
        assertArrayEquals(new String[] {"Shop"}, prio.getFromPartyList().getObjectNames());
        assertArrayEquals(new String[] {"OrderSystem"}, prio.getFromServiceList().getObjectNames());
        assertTrue(java.util.Arrays.asList(prio.getInterfaceList().getObjectNames()).contains("Order_In"));
        assertTrue(java.util.Arrays.asList(prio.getInterfaceNamespaceList().getObjectNames()).contains("urn:shop:orders"));

        // Retention has its own composite types with the same simple names, so they are written
        // out in full.
        com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata.SAP_ITSAMXIFullCache ret =
                (com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata.SAP_ITSAMXIFullCache) call(
                        "SAP_ITSAMXIMessageRetentionService", "ReloadCache");
        assertArrayEquals(new String[] {"OrderSystem"}, ret.getFromServiceList().getObjectNames());
    }

    /**
     * An enabled rule for the sample's receiver and interface; two enabled rules built here always
     * conflict.
     */
    static SAP_ITSAMXIReceiverCountRule rule(String name, int count) {
        SAP_ITSAMXIReceiverCountRule r = new SAP_ITSAMXIReceiverCountRule();
        r.setRuleName(name);
        r.setRuleCount(count);
        r.setReceiverParty("Shop");
        r.setReceiverService("OrderSystem");
        r.setInterfaceName("Order_In");
        r.setInterfaceNamespace("urn:shop:orders");
        r.setEnabled(true);
        return r;
    }

    @Test
    void parallelismRulesAreCreatedListedRefusedOnConflictAndDeleted() throws Exception {
        String type = "SAP_ITSAMXIMessageParallelismService";
        SAP_ITSAMXIMessageParallelismResult saved = (SAP_ITSAMXIMessageParallelismResult) call(type, "SaveRule",
                (Object) new SAP_ITSAMXIReceiverCountRule[] {rule("orders", 2)});
        assertTrue(saved.getIsSuccess(), saved.getOperationResult());

        // a second enabled rule for the same receiver and interface is refused, naming both
        SAP_ITSAMXIMessageParallelismResult conflict = (SAP_ITSAMXIMessageParallelismResult) call(type, "SaveRule",
                (Object) new SAP_ITSAMXIReceiverCountRule[] {rule("orders again", 5)});
        assertFalse(conflict.getIsSuccess());
        // The result text is the exception name, then the new rule's name and the stored rule's
        // name.
        assertEquals("ConflictingRuleException|orders again,orders", conflict.getOperationResult());

        SAP_ITSAMXIReceiverCountRule[] rules =
                ((SAP_ITSAMXIReceiverCountRuleList) call(type, "ReloadRules")).getReceiverCountRules();
        // The refused rule was not stored.
        assertEquals(1, rules.length);
        // a reload that reads the rules reports success
        assertTrue(((SAP_ITSAMXIReceiverCountRuleList) call(type, "ReloadRules")).getOperationResult().getIsSuccess());
        assertEquals("orders", rules[0].getRuleName());
        assertEquals(2, rules[0].getRuleCount());

        // changed: the stored rule (its id) gets another count
        rules[0].setRuleCount(3);
        assertTrue(((SAP_ITSAMXIMessageParallelismResult) call(type, "SaveRule", (Object) rules)).getIsSuccess());
        rules = ((SAP_ITSAMXIReceiverCountRuleList) call(type, "ReloadRules")).getReceiverCountRules();
        assertEquals(1, rules.length);
        assertEquals(3, rules[0].getRuleCount());

        // a change the table cannot take (a name longer than its column) fails and keeps the stored rule
        rules[0].setRuleName(new String(new char[300]).replace('\0', 'x'));
        rules[0].setRuleCount(4);
        assertFalse(((SAP_ITSAMXIMessageParallelismResult) call(type, "SaveRule", (Object) rules)).getIsSuccess());
        rules = ((SAP_ITSAMXIReceiverCountRuleList) call(type, "ReloadRules")).getReceiverCountRules();
        assertEquals(1, rules.length);
        assertEquals("orders", rules[0].getRuleName());
        assertEquals(3, rules[0].getRuleCount());

        // The reloaded rules carry their stored ids, which the delete needs.
        call(type, "DeleteRule", (Object) rules);
        assertEquals(0, ((SAP_ITSAMXIReceiverCountRuleList) call(type, "ReloadRules")).getReceiverCountRules().length);
    }

    @Test
    void prioritizationAndRetentionRulesAreSavedListedAndDeleted() throws Exception {
        String prio = "SAP_ITSAMXIMessagePrioritizationService";
        com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata.SAP_ITSAMXIMessageRule p =
                new com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata.SAP_ITSAMXIMessageRule();
        p.setRuleName("urgent orders");
        p.setReceiverService("OrderSystem");
        p.setInterfaceName("Order_In");
        p.setRulePriority("HIGH");
        assertTrue(((com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata.SAP_ITSAMXIPrioritizationOperationResult)
                call(prio, "SaveRule", (Object) new com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata.SAP_ITSAMXIMessageRule[] {p}))
                .getIsSuccess());
        com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata.SAP_ITSAMXIMessageRule[] prios =
                ((com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata.SAP_ITSAMXIMessageRuleList) call(prio, "ReloadRules"))
                .getMessageRules();
        assertEquals(1, prios.length);
        assertEquals("urgent orders|OrderSystem|Order_In|HIGH", prios[0].getRuleName() + "|" + prios[0].getReceiverService()
                + "|" + prios[0].getInterfaceName() + "|" + prios[0].getRulePriority());
        // The deletion reports the number of deleted rules followed by a space.
        assertEquals("1 ", ((com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata.SAP_ITSAMXIPrioritizationOperationResult)
                call(prio, "DeleteRule", (Object) prios)).getOperationResult());
        // the managers drop a deleted rule from their cache when the deletion's event comes back
        assertTrue(gone(() -> ((com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata.SAP_ITSAMXIMessageRuleList)
                call(prio, "ReloadRules")).getMessageRules()));

        String ret = "SAP_ITSAMXIMessageRetentionService";
        com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata.SAP_ITSAMXIMessageRule r =
                new com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata.SAP_ITSAMXIMessageRule();
        r.setRuleName("keep orders");
        r.setSenderService("OrderSystem");
        r.setRuleRetentionPeriod("30");
        assertTrue(((com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata.SAP_ITSAMXIRetentionOperationResult)
                call(ret, "SaveRule", (Object) new com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata.SAP_ITSAMXIMessageRule[] {r}))
                .getIsSuccess());
        com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata.SAP_ITSAMXIMessageRule[] rets =
                ((com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata.SAP_ITSAMXIMessageRuleList) call(ret, "ReloadRules"))
                .getMessageRules();
        assertEquals(1, rets.length);
        assertEquals("keep orders|OrderSystem|30",
                rets[0].getRuleName() + "|" + rets[0].getSenderService() + "|" + rets[0].getRuleRetentionPeriod());
        assertEquals("1 ", ((com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata.SAP_ITSAMXIRetentionOperationResult)
                call(ret, "DeleteRule", (Object) rets)).getOperationResult());
        assertTrue(gone(() -> ((com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata.SAP_ITSAMXIMessageRuleList)
                call(ret, "ReloadRules")).getMessageRules()));
    }

    /** whether the listed rules become none (a null list) within five seconds */
    static boolean gone(java.util.concurrent.Callable<Object[]> rules) throws Exception {
        // Up to 50 tries at 100 ms; no rules is reported as a null list, not an empty one.
        for (int i = 0; i < 50 && rules.call() != null; i++) {
            Thread.sleep(100);
        }
        return rules.call() == null;
    }

    /** the running and the most messages at once per receiver service; each waits for the release */
    static final Map<String, AtomicInteger> running = new ConcurrentHashMap<>(), most = new ConcurrentHashMap<>();
    /**
     * Opened once and never closed again, so after the release no listener in this JVM waits.
     */
    static final CountDownLatch release = new CountDownLatch(1);
    static final AtomicInteger delivered = new AtomicInteger();

    public static class BlockingListenerHome {
        public MessageListener create() {
            return m -> {
                String service = m.getToService().getName();
                int now = running.computeIfAbsent(service, k -> new AtomicInteger()).incrementAndGet();
                // Keeps the highest number that ever ran at once, to prove afterwards that the
                // rule was never exceeded.
                most.computeIfAbsent(service, k -> new AtomicInteger()).accumulateAndGet(now, Math::max);
                try {
                    // Bounded, so listeners cannot hang forever if the test fails before the
                    // release.
                    release.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                running.get(service).decrementAndGet();
                delivered.incrementAndGet();
            };
        }
    }

    static int at(Map<String, AtomicInteger> m, String service) {
        AtomicInteger n = m.get(service);
        return n == null ? 0 : n.get();
    }

    @Test
    void aParallelismRuleLimitsItsReceiverOnTheQueue() throws Exception {
        String type = "SAP_ITSAMXIMessageParallelismService";
        SAP_ITSAMXIReceiverCountRule one = rule("one at a time", 1);
        assertTrue(((SAP_ITSAMXIMessageParallelismResult) call(type, "SaveRule",
                (Object) new SAP_ITSAMXIReceiverCountRule[] {one})).getIsSuccess());
        try {
            InitialContext ctx = new InitialContext();
            MSAdmin admin = (MSAdmin) ctx.lookup(MSAdmin.JNDI_NAME);
            admin.registerEventHandler(LicenseAuditHostTest.PROTOCOL, new LicenseAuditHostTest.LoopbackHandler());
            ctx.rebind("test/BlockingListener", new BlockingListenerHome());
            String name = LicenseAuditHostTest.PROTOCOL + "_http://example.org/parallelism";
            // Four Send consumers let the queue itself run all four messages, so any lower limit
            // comes from the parallelism settings.
            admin.registerConnection("(name=" + name + ", messageListener=test/BlockingListener, pollInterval=1000, pollAttempts=1"
                    + ", Send.maxConsumers=4, Recv.maxConsumers=4, Call.maxConsumers=1, Rqst.maxConsumers=1)");
            Connection c = ((ConnectionFactory) ctx.lookup("MessagingConnectionFactory")).createConnection(name);
            c.start();
            // two messages to the rule's receiver and interface, two to a receiver without a rule
            for (String service : new String[] {"OrderSystem", "OrderSystem", "Billing", "Billing"}) {
                LicenseAuditHostTest.LoopbackMessage m = (LicenseAuditHostTest.LoopbackMessage) c.createMessageFactory(
                        LicenseAuditHostTest.PROTOCOL).createMessage(new Party("Shop"), new Party("Shop"),
                        new Service("Shop"), new Service(service), new Action("Order_In", "urn:shop:orders"));
                m.setDeliverySemantics(DeliverySemantics.ExactlyOnce);
                m.setText("<Order/>".getBytes("UTF-8"));
                c.send(m);
            }
            long end = System.currentTimeMillis() + 20_000;
            // Waits up to 20 seconds for both Billing messages and one OrderSystem message to be
            // held in the listener.
            while ((at(running, "Billing") < 2 || at(running, "OrderSystem") < 1) && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            // One more second gives a second OrderSystem message time to start if the rule did not
            // hold it back.
            Thread.sleep(1000);
            assertEquals(2, at(running, "Billing"), "the default count lets two messages of a receiver run at once");
            assertEquals(1, at(running, "OrderSystem"), "the rule's count 1 holds the second message back");
            // Releasing the listeners lets the held OrderSystem message run after the first.
            release.countDown();
            end = System.currentTimeMillis() + 20_000;
            while (delivered.get() < 4 && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            assertEquals(4, delivered.get());
            assertEquals(1, at(most, "OrderSystem"));
        } finally {
            // Also releases on failure, so listeners do not block for 20 seconds; counting down an
            // open latch changes nothing.
            release.countDown();
            // The rule is deleted so it cannot conflict with the rules the other tests save for
            // the same receiver.
            SAP_ITSAMXIReceiverCountRule[] rules =
                    ((SAP_ITSAMXIReceiverCountRuleList) call(type, "ReloadRules")).getReceiverCountRules();
            call(type, "DeleteRule", (Object) rules);
        }
    }
}
