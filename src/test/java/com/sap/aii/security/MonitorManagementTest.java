package com.sap.aii.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.Permission;
import java.security.Policy;
import java.security.ProtectionDomain;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The service's monitoring interface reports the permission checks it counted: passed and refused.
 */
class MonitorManagementTest {

    @BeforeAll
    static void host() throws Exception {
        SecHost.start();
    }

    @Test
    void theMonitoringInterfaceReportsPassedAndRefusedPermissionChecks() throws Exception {
        RuntimePermission xi = new RuntimePermission("XiSecurityRuntimePermission");
        Map<String, String> before = new MonitorManagement().getPermission().getConfigurationParameters();
        int passed = count(before, "Number of passed permission access");
        int refused = count(before, "Number of permission exceptions");

        assertFalse(PermissionManager.checkPermissionViaAccessControlContext(xi));
        Policy old = Policy.getPolicy();
        // the server grants the permission to the adapters' protection domains
        Policy.setPolicy(new Policy() {
            public boolean implies(ProtectionDomain domain, Permission permission) {
                return xi.equals(permission) || old.implies(domain, permission);
            }
        });
        try {
            assertTrue(PermissionManager.checkPermissionViaAccessControlContext(xi));
        } finally {
            Policy.setPolicy(old);
        }

        Map<String, String> after = new MonitorManagement().getPermission().getConfigurationParameters();
        assertEquals(passed + 1, count(after, "Number of passed permission access"));
        assertEquals(refused + 1, count(after, "Number of permission exceptions"));
        assertTrue(after.containsKey("Last processed timestamp"));
    }

    private static int count(Map<String, String> m, String name) {
        return m.containsKey(name) ? Integer.parseInt(m.get(name)) : 0;
    }
}
