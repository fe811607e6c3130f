package com.sap.aii.af.app.license.ejb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.af.service.license.LicenseSystemData;
import com.sap.engine.boot.EngineHost;
import com.sap.engine.interfaces.security.SecurityThreadContext;

import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Principal;

import javax.ejb.EJBAccessException;
import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The licence-audit service as the host binds it: it answers with the system data that the
 * server's licensing service holds (no licence), and only to a caller in its role.
 */
class XiAeAuditHostTest {

    @TempDir
    Path dir;

    EngineHost host;

    @AfterEach
    void stop() {
        SecurityThreadContext.setPrincipals(null);
        if (host != null) {
            host.stop();
        }
        for (String p : new String[] {"host.port", "directory.cache.file", "cpa.cacheUpdateDelay", "host.admin.user", "host.admin.roles",
                "SAPSYSTEMNAME"}) {
            System.clearProperty(p);
        }
    }

    @Test
    void answersWithTheLicensingServicesDataOnlyToTheAuditRole() throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/standin/directory/cache-refresh.xml")) {
            System.setProperty("directory.cache.file", Files.write(dir.resolve("dir.xml"), in.readAllBytes()).toString());
        }
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        System.setProperty("cpa.cacheUpdateDelay", "600");
        System.setProperty("host.admin.user", "auditor");
        System.setProperty("host.admin.roles", "administrator,xi_af_license_consume");
        System.setProperty("SAPSYSTEMNAME", "AE1");
        host = new EngineHost();
        host.start();
        XiAeAudit audit = (XiAeAudit) new InitialContext().lookup("localejbs/XiAeAuditBean");

        Principal auditor = () -> "auditor";
        SecurityThreadContext.setPrincipals(new Principal[] {auditor});
        LicenseSystemData data = audit.getLicenseSystemData();

        assertEquals("AE1", data.getSystemId());
        assertEquals("", data.getInstallationNo());
        assertEquals("", data.getHardwareKey());
        // licence auditing (the core service's license.switchedOn) is on
        assertEquals("true", data.getIsLicenseOn());

        // the server's own threads and other users are not in the role
        SecurityThreadContext.setPrincipals(null);
        EJBAccessException e = assertThrows(EJBAccessException.class, audit::getLicenseSystemData);
        assertTrue(e.getMessage().contains("system is not in a role allowed"), e.getMessage());
    }
}
