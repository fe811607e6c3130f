package com.sap.aii.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The service's monitoring interface, as the host registers it over JMX, reports the permission
 * checks it counted: passed and refused.
 */
class MonitorManagementTest {

    @BeforeAll
    static void host() throws Exception {
        SecHost.start();
    }

    @Test
    void theMonitoringInterfaceReportsPassedAndRefusedPermissionChecks() throws Exception {
        RuntimePermission p = new RuntimePermission("XiSecurityMonitorTestPermission");
        Map<String, String> before = permission();
        int passed = count(before, "Number of passed permission access");
        int refused = count(before, "Number of permission exceptions");

        assertFalse(PermissionManager.checkPermissionViaAccessControlContext(p));
        // the server's security service grants the permission to a protection domain of the host
        assertTrue(new PermissionManager().grantPermission("sap.com/monitor-test", RuntimePermission.class.getName(),
                p.getName(), null));
        assertTrue(PermissionManager.checkPermissionViaAccessControlContext(p));

        Map<String, String> after = permission();
        assertEquals(passed + 1, count(after, "Number of passed permission access"));
        assertEquals(refused + 1, count(after, "Number of permission exceptions"));
        assertTrue(after.containsKey("Last processed timestamp"));
    }

    private static Map<String, String> permission() throws Exception {
        return ((com.sap.jmx.monitoring.api.ConfigurationList) java.lang.management.ManagementFactory.getPlatformMBeanServer().getAttribute(
                new javax.management.ObjectName("com.sap.engine:type=Service,name=\"com.sap.aii.sec.svc\""), "Permission"))
                .getConfigurationParameters();
    }

    private static int count(Map<String, String> m, String name) {
        return m.containsKey(name) ? Integer.parseInt(m.get(name)) : 0;
    }
}
