/*
 * Starts the program's EngineHost once for the class and calls HMI methods of the "hostcheck"
 * service over HTTP through an HmiClient built by client(). startProgram has to run before
 * client(), because the client URL is built from host.port() of the running host. stopProgram
 * stops the host and removes the port property. One test expects the echo method's return string;
 * the other expects a MethodDoesNotExist fault for a method that is not registered.
 */
package com.sap.aii.util.hmi.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sap.aii.util.applcomp.ApplCompLevel;
import com.sap.aii.util.misc.api.Language;
import com.sap.aii.utilxi.prop.api.PropertySourceFactory;
import com.sap.aii.utilxi.prop.impl.FilePropertySource;
import com.sap.engine.boot.EngineHost;

/** The older HMI client calls over HTTP a method registered with the program's HMI servlet. */
class UtilHmiClientOverHttpTest {

    /**
     * Shared by every test of the class; set in startProgram and stopped in stopProgram.
     */
    private static EngineHost host;

    @BeforeAll
    static void startProgram() throws Exception {
        // the server's properties: an empty property file, every setting at its default
        File props = File.createTempFile("aii", ".properties");
        // deleteOnExit removes the temporary file only when the JVM exits, not when these tests
        // end.
        props.deleteOnExit();
        PropertySourceFactory.setPropertySource(new FilePropertySource(props.getPath()));
        // Set before the EngineHost is created so the host sees it when it starts, and cleared in
        // stopProgram so later tests in the same JVM do not inherit it.
        System.setProperty("host.port", "0");
        host = new EngineHost();
        host.start();
    }

    @AfterAll
    static void stopProgram() {
        host.stop();
        System.clearProperty("host.port");
    }

    /** a client of the host check service "hostcheck" served at /hmicheck (the test web application) */
    private static HmiClient client() throws Exception {
        // Each call builds a new factory and client whose address uses the running host's port, so
        // it works only between startProgram and stopProgram.
        HmiClientFactory factory = HmiClientFactory.createInstance("HOST", "HOSTCHECK",
                "http://127.0.0.1:" + host.port() + "/hmicheck");
        return factory.createClient(HmiClientFactory.TargetContainerIds.Web, false,
                UriElement.getInstanceFromUnicodeString("hostcheck"), "admin", "admin", Language.EN,
                new ApplCompLevel("*", "*"));
    }

    @Test
    void callReachesTheRegisteredMethod() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("text", "hello");

        HmiMethodOutput output = client().invokeMethod(UriElement.getInstanceFromUnicodeString("echo"),
                new HmiMethodInput(params));

        // The echo method answers with "echo:" followed by the text parameter, so "hello" gives
        // "echo:hello".
        assertEquals("echo:hello", output.getReturnString());
    }

    @Test
    void callOfAnUnregisteredMethodIsAnsweredAsMethodDoesNotExist() throws Exception {
        HmiCoreException error = assertThrows(HmiCoreException.class, () -> client()
                .invokeMethod(UriElement.getInstanceFromUnicodeString("nosuchmethod"), new HmiMethodInput(new HashMap<>())));

        // The fault is identified by its subtype id, because the exception class alone is the same
        // for every core fault.
        assertEquals(HmiCoreException.SubtypeIds.MethodDoesNotExist, error.getSubtypeId());
    }
}
