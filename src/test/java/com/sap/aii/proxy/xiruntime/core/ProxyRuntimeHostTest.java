/*
 * Starts an EngineHost, checks that no unit named with xiruntime is among those not started, and
 * checks that JNDI holds an ESP2XI_Processor. It then calls the self-test interface through
 * XmlProxyJ2EE twice, once for a normal answer and once for an application fault. The host field
 * and the port property are shared with the AfterEach method, which stops the host and clears the
 * property.
 */
package com.sap.aii.proxy.xiruntime.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.proxy.xiruntime.core.esp.ESP2XI_Processor;
import com.sap.aii.proxy.xiruntime.test.TestFault_Message;
import com.sap.engine.boot.EngineHost;

import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The proxy runtime as the host starts it: its frame binds the ESP bridge, the self-test bean is deployed. */
class ProxyRuntimeHostTest {

    private EngineHost host;

    @AfterEach
    void stop() {
        // host stays null if the test failed before construction, so stop is called only on a host
        // that exists.
        if (host != null) {
            host.stop();
        }
        System.clearProperty("host.port");
    }

    @Test
    void selftestRequestReachesTheProxyBeanAndItsFaultComesBack() throws Exception {
        // The property must be set before the EngineHost is constructed and started.
        System.setProperty("host.port", "0");
        host = new EngineHost();
        host.start();
        assertTrue(host.notStarted().stream().noneMatch(u -> u.contains("xiruntime")), host.notStarted().toString());
        assertTrue(new InitialContext().lookup(XmlSystemAccess.JNDI_NAME_ESP2XI_PROCESSOR) instanceof ESP2XI_Processor);

        XMBMessage response = XmlProxyJ2EE.call(XmlInbound.selftestInterfaceName, XmlInboundTest.selftestRequest("hello"), null);
        assertEquals("<ns:TestMsg xmlns:ns=\"" + XmlInboundTest.NS + "\">Okay</ns:TestMsg>",
                XmlProxy.getProxyBody(XMBMessageOperator.getApplicationPayload((Message) response)));

        // Through XmlProxyJ2EE the self-test proxy's fault arrives as an ApplicationFaultException
        // whose getFault holds a TestFault_Message.
        ApplicationFaultException fault = assertThrows(ApplicationFaultException.class,
                () -> XmlProxyJ2EE.call(XmlInbound.selftestInterfaceName, XmlInboundTest.selftestRequest("fault"), null));
        assertEquals("Okay (forced application fault)",
                ((TestFault_Message) fault.getFault()).getTestFault().getStandard().getFaultText());
    }
}
