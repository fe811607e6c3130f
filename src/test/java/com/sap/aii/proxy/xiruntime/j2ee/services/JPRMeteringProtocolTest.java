/*
 * Checks the values the metering singleton reports for a call. The application name comes from the
 * registered application context, and the installation number and system id come from the
 * registered licensing interface. The user code must be the Base64 SHA-1 digest of the caller's
 * name. The test sets shared state: both interfaces on the instance and the thread's principals.
 * It clears all of it in the finally block, so nothing set here outlives the test.
 */
package com.sap.aii.proxy.xiruntime.j2ee.services;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.security.MessageDigest;
import java.security.Principal;
import java.util.Base64;

import org.junit.jupiter.api.Test;

import com.sap.engine.interfaces.security.SecurityThreadContext;
import com.sap.engine.services.licensing.LicensingRuntimeInterface;

class JPRMeteringProtocolTest {

    @Test
    void callsAreMeteredWithApplicationInstallationSystemAndHashedUser() throws Exception {
        // Both interfaces are set on the instance returned by getInstance and removed again in the
        // finally block.
        JPRMeteringProtocol m = JPRMeteringProtocol.getInstance();
        m.setLicensingInterface(new LicensingRuntimeInterface() {
            public String getSystemId() { return "PX1"; }
            public String getInstNo() { return "0020123456"; }
            public String getSysNo() { return "00"; }
            public String getHardwareId() { return "hw"; }
            public String getBasisRelease() { return "750"; }
            public String getSystemType() { return "J2EE"; }
        });
        m.setAppContextInterface(() -> "sap.com/order-app");
        Principal caller = () -> "jdoe";
        SecurityThreadContext.setPrincipals(new Principal[] {caller});
        try {
            assertEquals("SJ", m.getAppType());
            assertEquals("sap.com/order-app", m.getAppName());
            assertEquals("0020123456", m.getCompany());
            assertEquals("PX1", m.getSystem());
            // The expected code is computed rather than written out: the principal's lower-case
            // name must be hashed in its upper-case form, encoded as UTF-8.
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest("JDOE".getBytes("UTF-8"));
            assertEquals(Base64.getEncoder().encodeToString(sha1), m.getUserCode());
        } finally {
            SecurityThreadContext.setPrincipals(null);
            m.removeAppContextInterface();
            m.removeLicensingInterface();
        }
        // With the application context interface removed, the application name falls back to the
        // empty string, not null.
        assertEquals("", m.getAppName());
    }
}
