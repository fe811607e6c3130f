/*
 * Each test starts its own host on a free port, with the admin user "auditor" given the roles
 * passed to start and the system name AE1. The teardown after each test clears the thread's
 * principals, stops the host and removes every property it set. One test calls the audit bean in
 * process, first as auditor and then with no principal, which must be refused. The other sends a
 * raw SOAP request over HTTP as auditor, expects 200, restarts the host with only the
 * administrator role and expects 403.
 */
package com.sap.aii.af.app.license.ejb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.af.service.license.LicenseSystemData;
import com.sap.engine.boot.EngineHost;
import com.sap.engine.interfaces.security.SecurityThreadContext;

import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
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

    /**
     * Instance fields, not static ones, because each test starts and stops its own host.
     */
    @TempDir
    Path dir;

    EngineHost host;

    @AfterEach
    void stop() {
        // The principals are reset first so that a principal set in one test does not carry into
        // the next on the same thread.
        SecurityThreadContext.setPrincipals(null);
        if (host != null) {
            host.stop();
        }
        for (String p : new String[] {"host.port", "directory.cache.file", "cpa.cacheUpdateDelay", "host.admin.user", "host.admin.roles",
                "SAPSYSTEMNAME"}) {
            System.clearProperty(p);
        }
    }

    /**
     * roles is a comma-separated list given to host.admin.user; every property is set before
     * host.start reads it.
     */
    void start(String roles) throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/standin/directory/cache-refresh.xml")) {
            System.setProperty("directory.cache.file", Files.write(dir.resolve("dir.xml"), in.readAllBytes()).toString());
        }
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        System.setProperty("cpa.cacheUpdateDelay", "600");
        System.setProperty("host.admin.user", "auditor");
        System.setProperty("host.admin.roles", roles);
        System.setProperty("SAPSYSTEMNAME", "AE1");
        host = new EngineHost();
        host.start();
    }

    @Test
    void answersWithTheLicensingServicesDataOnlyToTheAuditRole() throws Exception {
        start("administrator,xi_af_license_consume");
        // The bean is taken from the local EJB namespace under the name the host binds it to.
        XiAeAudit audit = (XiAeAudit) new InitialContext().lookup("localejbs/XiAeAuditBean");

        // Principal's only abstract method is getName, so a lambda gives a principal named
        // auditor, the host's admin user.
        Principal auditor = () -> "auditor";
        SecurityThreadContext.setPrincipals(new Principal[] {auditor});
        LicenseSystemData data = audit.getLicenseSystemData();

        assertEquals("AE1", data.getSystemId());
        // Installation number and hardware key are empty, because the licensing service holds no
        // licence.
        assertEquals("", data.getInstallationNo());
        assertEquals("", data.getHardwareKey());
        // licence auditing (the core service's license.switchedOn) is on
        assertEquals("true", data.getIsLicenseOn());

        // the server's own threads and other users are not in the role
        SecurityThreadContext.setPrincipals(null);
        // With no principal the call runs as the system, which lacks the role, so it is refused.
        EJBAccessException e = assertThrows(EJBAccessException.class, audit::getLicenseSystemData);
        assertTrue(e.getMessage().contains("system is not in a role allowed"), e.getMessage());
    }

    /** a SOAP call of getLicenseSystemData on the web service, as the realm's user: HTTP status and answer */
    static String[] soapCall() throws Exception {
        // The endpoint path is the service name followed by the bean name, on the port chosen in
        // start.
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + System.getProperty("host.port")
                + "/XiAeAuditService/XiAeAuditBean").openConnection();
        http.setDoOutput(true);
        http.setRequestMethod("POST");
        http.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        http.setRequestProperty("SOAPAction", "\"\"");
        // Basic authentication carries "auditor:admin" as Base64 of its UTF-8 bytes.
        http.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString("auditor:admin".getBytes(StandardCharsets.UTF_8)));
        try (java.io.OutputStream out = http.getOutputStream()) {
            // The body is a single empty getLicenseSystemData element in the bean's namespace
            // inside a SOAP 1.1 envelope.
            out.write(("<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
                    + "<a:getLicenseSystemData xmlns:a=\"http://sap.com/aii/af/app/license/ejb/\"/></S:Body></S:Envelope>").getBytes(StandardCharsets.UTF_8));
        }
        int status = http.getResponseCode();
        // For status 400 and above the body is on the error stream, which can be null, and then
        // the answer is empty.
        InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream();
        return new String[] {String.valueOf(status), in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8)};
    }

    @Test
    void theWebServiceAnswersASoapCallOnlyToTheAuditRole() throws Exception {
        start("administrator,xi_af_license_consume");

        String[] answer = soapCall();

        assertEquals("200", answer[0], answer[1]);
        assertTrue(answer[1].contains("<systemId>AE1</systemId>"), answer[1]);
        assertTrue(answer[1].contains("<isLicenseOn>true</isLicenseOn>"), answer[1]);
        // Stopping here clears the properties so that start can run again, this time without
        // xi_af_license_consume.
        stop();
        start("administrator");
        // Without the audit role the same authenticated call is refused at the HTTP level.
        assertEquals("403", soapCall()[0]);
    }
}
