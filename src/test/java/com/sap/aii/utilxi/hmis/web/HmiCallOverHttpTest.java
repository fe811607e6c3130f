/*
 * Starts the whole program in an EngineHost and calls the HostCheckHmiServlet's "echo" method
 * through an HTTP HMI client. startProgram must run first: it points the property source at an
 * empty temporary file and sets host.port to 0 before the host starts. stopProgram stops the host
 * and clears host.port, so later tests in the same run see no stale value. Each test builds its
 * own client against the port that the running host reports.
 */
package com.sap.aii.utilxi.hmis.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.hmi.api.HmiClient;
import com.sap.aii.utilxi.hmi.api.HmiClientFactory;
import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.api.HmiMethodInput;
import com.sap.aii.utilxi.hmi.api.UriElement;
import com.sap.aii.utilxi.prop.api.PropertySourceFactory;
import com.sap.aii.utilxi.prop.impl.FilePropertySource;
import com.sap.engine.boot.EngineHost;

/** An HMI client call over HTTP reaches a method registered with the program's HMI servlet. */
class HmiCallOverHttpTest {

    /**
     * Shared by all tests. It is set in startProgram and stopped in stopProgram.
     */
    private static EngineHost host;

    @BeforeAll
    static void startProgram() throws Exception {
        // the client's (and server's) properties: an empty property file, every setting at its default
        File props = File.createTempFile("aii", ".properties");
        props.deleteOnExit();
        PropertySourceFactory.setPropertySource(new FilePropertySource(props.getPath()));
        // client() reads the bound port back from host.port() instead of assuming a fixed one.
        System.setProperty("host.port", "0");
        host = new EngineHost();
        host.start();
    }

    @AfterAll
    static void stopProgram() {
        host.stop();
        System.clearProperty("host.port");
    }

    private static HmiClient client() throws Exception {
        // Each call builds a new factory and client for the current port. The client is bound to
        // HostCheckHmiServlet.SERVICE and logs in with the admin login.
        HmiClientFactory factory = HmiClientFactory.createInstance("HOST", "HOSTCHECK",
                "http://127.0.0.1:" + host.port() + "/hmicheck");
        return factory.createClient("web", false, HostCheckHmiServlet.SERVICE, "admin", "admin", Language.EN,
                new ApplCompLevel("*", "*"));
    }

    @Test
    void clientCallReachesTheRegisteredMethod() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("text", "hello");

        // With text=hello the servlet's Echo method answers "echo:hello".
        String answer = client().invokeMethod(HostCheckHmiServlet.ECHO, new HmiMethodInput(params)).getReturnString();

        assertEquals("echo:hello", answer);
    }

    @Test
    void callOfAnUnregisteredMethodIsACoreError() throws Exception {
        // Only "echo" is registered for this service, so this method name is expected to come back
        // as an HmiCoreException.
        assertThrows(HmiCoreException.class, () -> client()
                .invokeMethod(UriElement.getInstanceFromUnicodeString("nosuchmethod"), new HmiMethodInput(new HashMap<>())));
    }
}
