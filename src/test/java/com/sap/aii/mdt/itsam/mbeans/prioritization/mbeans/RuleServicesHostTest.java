package com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata.SAP_ITSAMXIFullCache;
import com.sap.engine.boot.EngineHost;

import java.lang.management.ManagementFactory;
import java.net.ServerSocket;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The rule MBeans as the host registers them: the configuration objects a prioritization or
 * retention rule can name come from the configuration cache, filled from the directory stand-in's
 * sample (party Shop, service OrderSystem, interface Order_In in urn:shop:orders).
 */
class RuleServicesHostTest {

    private EngineHost host;

    @AfterEach
    void stop() {
        if (host != null) {
            host.stop();
        }
        System.clearProperty("host.port");
        System.clearProperty("cpa.cacheUpdateDelay");
    }

    @Test
    void ruleMBeansOfferTheCachedPartiesServicesAndInterfaces() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        System.setProperty("cpa.cacheUpdateDelay", "3600");
        host = new EngineHost();
        host.start();
        assertNull(CacheManager.getInstance().performCacheUpdate(true, false));
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();

        SAP_ITSAMXIFullCache prio = (SAP_ITSAMXIFullCache) mbs.invoke(
                new ObjectName("com.sap.aii.monitoring:type=SAP_ITSAMXIMessagePrioritizationService"),
                "ReloadCache", new Object[0], new String[0]);
        assertTrue(prio.getOperationResult().getIsSuccess());
        assertArrayEquals(new String[] {"Shop"}, prio.getFromPartyList().getObjectNames());
        assertArrayEquals(new String[] {"OrderSystem"}, prio.getFromServiceList().getObjectNames());
        assertTrue(java.util.Arrays.asList(prio.getInterfaceList().getObjectNames()).contains("Order_In"));
        assertTrue(java.util.Arrays.asList(prio.getInterfaceNamespaceList().getObjectNames()).contains("urn:shop:orders"));

        com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata.SAP_ITSAMXIFullCache ret =
                (com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata.SAP_ITSAMXIFullCache) mbs.invoke(
                        new ObjectName("com.sap.aii.monitoring:type=SAP_ITSAMXIMessageRetentionService"),
                        "ReloadCache", new Object[0], new String[0]);
        assertArrayEquals(new String[] {"OrderSystem"}, ret.getFromServiceList().getObjectNames());
    }
}
