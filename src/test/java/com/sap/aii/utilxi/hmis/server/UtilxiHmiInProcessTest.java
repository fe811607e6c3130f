/*
 * Exercises the in-process HMI path. A service is built over an environment adapter whose method
 * register is a plain HashMap, and methods are registered on it by service and method URI. An
 * HmisServer wrapping that service backs an in-process client factory. Clients made from the
 * factory are bound to SERVICE, invoke methods by URI, and get back the HmiMethodOutput that the
 * registered HmisMethod returned. Each test builds its own service, so registrations never carry
 * over between tests. AIIProperties is initialised once, before any test runs.
 */
package com.sap.aii.utilxi.hmis.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.hmi.api.HmiClientAdapter;
import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.api.HmiInProcessClientFactory;
import com.sap.aii.utilxi.hmi.api.HmiMethodInput;
import com.sap.aii.utilxi.hmi.api.HmiMethodOutput;
import com.sap.aii.utilxi.hmi.api.UriElement;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The in-process HMI client calls a method registered at an HMI server in the same JVM and
 * gets its result.
 */
class UtilxiHmiInProcessTest {

    /**
     * Service and method URIs used both for registration and for invocation. The client is bound
     * to SERVICE when it is created, so invokeMethod names only the method.
     */
    private static final UriElement SERVICE = UriElement.getInstanceFromUriString("greeting");
    private static final UriElement METHOD = UriElement.getInstanceFromUriString("hello");

    @BeforeAll
    static void properties() {
        // Initialises the base library's properties from a Properties object that has no entries.
        com.sap.aii.utilxi.prop.api.AIIProperties.init(new Properties());
    }

    /**
     * Builds a fresh service with one method, METHOD under SERVICE, which answers "Hello " plus
     * the input parameter "name". With name=World the output is "Hello World".
     */
    private static HmiInProcessClientFactory factory() {
        // the host's environment keeps the method register; here a plain map
        HmisServiceImpl service = HmisServiceImpl.createInstance(new HmisEnvironmentAdapter() {
            public Map<HmisAbsoluteMethodId, HmisMethod> createMethodRegister(String aTitle) {
                return new HashMap<>();
            }
        });
        service.registerMethodImpl(SERVICE, METHOD, new HmisMethod() {
            public HmiMethodOutput process(UriElement aMethodId, HmiMethodInput aInput,
                                           HmisMethodExecutionContext aContext) {
                return new HmiMethodOutput("Hello " + aInput.getParameters().get("name"));
            }
        });
        // The server wraps a service that already holds its method. The last test shows that
        // registrations made later on the same service are still seen.
        return new HmisInProcessClientFactoryImpl(new HmisServer(service));
    }

    @Test
    void registeredMethodIsCalledAndReturnsItsResult() throws Exception {
        // The same client settings are used in every test: false, the fixed test login, English
        // and ApplCompLevel AnyLevel.
        HmiClientAdapter client = factory().createClient(false, SERVICE, "tester", "secret", Language.EN,
                                                          ApplCompLevel.Constants.AnyLevel);
        Map<String, String> params = new HashMap<>();
        params.put("name", "World");
        // The parameter map is the only input. The method is found by SERVICE, fixed at client
        // creation, plus METHOD.
        HmiMethodOutput out = client.invokeMethod(METHOD, new HmiMethodInput(params));
        assertEquals("Hello World", out.getReturnString());
    }

    @Test
    void unknownMethodIsReportedAsError() throws Exception {
        HmiClientAdapter client = factory().createClient(false, SERVICE, "tester", "secret", Language.EN,
                                                          ApplCompLevel.Constants.AnyLevel);
        // No method is registered under "nosuchmethod", so the call is expected to surface as an
        // HmiCoreException rather than as an output.
        assertThrows(HmiCoreException.class, () -> client.invokeMethod(
            UriElement.getInstanceFromUriString("nosuchmethod"), new HmiMethodInput(new HashMap<>())));
    }

    /** a client of a server over the given service, as the factory above builds it */
    private static HmiClientAdapter clientOf(HmisServiceImpl aService) throws Exception {
        // Uses the same client settings as the tests above, but over a service passed in by the
        // caller, so a test can keep registering on it after the client exists.
        return new HmisInProcessClientFactoryImpl(new HmisServer(aService)).createClient(false, SERVICE, "tester",
                                                  "secret", Language.EN, ApplCompLevel.Constants.AnyLevel);
    }

    /**
     * A service with no methods registered. Tests add their own methods, either before or after
     * creating a client.
     */
    private static HmisServiceImpl emptyService() {
        return HmisServiceImpl.createInstance(new HmisEnvironmentAdapter() {
            public Map<HmisAbsoluteMethodId, HmisMethod> createMethodRegister(String aTitle) {
                return new HashMap<>();
            }
        });
    }

    /** a method that answers with the given text */
    private static HmisMethod answering(final String aText) {
        // Ignores the method id, input and context. Each call returns a new output carrying aText.
        return new HmisMethod() {
            public HmiMethodOutput process(UriElement aMethodId, HmiMethodInput aInput,
                                           HmisMethodExecutionContext aContext) {
                return new HmiMethodOutput(aText);
            }
        };
    }

    @Test
    void methodRegisteredAgainAfterACallReplacesTheEarlierOne() throws Exception {
        HmisServiceImpl service = emptyService();
        service.registerMethodImpl(SERVICE, METHOD, answering("first"));
        HmiClientAdapter client = clientOf(service);
        assertEquals("first", client.invokeMethod(METHOD, new HmiMethodInput(new HashMap<>())).getReturnString());

        // Registers again under the same service and method key on the same service object. The
        // test expects the client created earlier to reach the replacement on its next call, so
        // the method is looked up per invocation.
        service.registerMethodImpl(SERVICE, METHOD, answering("second"));

        assertEquals("second", client.invokeMethod(METHOD, new HmiMethodInput(new HashMap<>())).getReturnString());
    }
}
