package com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata.SAP_ITSAMXIFullCache;
import com.sap.aii.mdt.itsam.mbeans.receivercount.compositedata.SAP_ITSAMXIMessageParallelismResult;
import com.sap.aii.mdt.itsam.mbeans.receivercount.compositedata.SAP_ITSAMXIReceiverCountRule;
import com.sap.aii.mdt.itsam.mbeans.receivercount.compositedata.SAP_ITSAMXIReceiverCountRuleList;
import com.sap.engine.boot.EngineHost;

import java.lang.management.ManagementFactory;
import java.net.ServerSocket;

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
    private static final MBeanServer MBS = ManagementFactory.getPlatformMBeanServer();

    @BeforeAll
    static void start() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        System.setProperty("cpa.cacheUpdateDelay", "3600");
        host = new EngineHost();
        host.start();
        assertNull(CacheManager.getInstance().performCacheUpdate(true, false));
    }

    @AfterAll
    static void stop() {
        if (host != null) {
            host.stop();
        }
        System.clearProperty("host.port");
        System.clearProperty("cpa.cacheUpdateDelay");
    }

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

        com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata.SAP_ITSAMXIFullCache ret =
                (com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata.SAP_ITSAMXIFullCache) call(
                        "SAP_ITSAMXIMessageRetentionService", "ReloadCache");
        assertArrayEquals(new String[] {"OrderSystem"}, ret.getFromServiceList().getObjectNames());
    }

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
        assertEquals("ConflictingRuleException|orders again,orders", conflict.getOperationResult());

        SAP_ITSAMXIReceiverCountRule[] rules =
                ((SAP_ITSAMXIReceiverCountRuleList) call(type, "ReloadRules")).getReceiverCountRules();
        assertEquals(1, rules.length);
        assertEquals("orders", rules[0].getRuleName());
        assertEquals(2, rules[0].getRuleCount());

        call(type, "DeleteRule", (Object) rules);
        assertEquals(0, ((SAP_ITSAMXIReceiverCountRuleList) call(type, "ReloadRules")).getReceiverCountRules().length);
    }
}
