/*
 * Feeds messages straight to XmlInbound.processMessage. A synchronous self-test request is
 * answered by the proxy, a request with a different text makes the proxy throw its application
 * fault, and an acknowledgement is delivered to the Listener class named in the hop list.
 * selftestRequest and NS are package-visible and are reused by ProxyRuntimeHostTest.
 */
package com.sap.aii.proxy.xiruntime.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.util.AckAttribute;
import com.sap.aii.af.sdk.xi.util.AckCategory;
import com.sap.aii.af.sdk.xi.util.AckRequestType;
import com.sap.aii.af.sdk.xi.util.AckStatus;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.af.sdk.xi.util.PayloadType;
import com.sap.aii.af.sdk.xi.util.ProcessingMode;
import com.sap.aii.proxy.xiruntime.ack.AckConstant;
import com.sap.aii.proxy.xiruntime.ack.AckListener;
import com.sap.aii.proxy.xiruntime.ack.AckMessage;
import com.sap.aii.proxy.xiruntime.test.TestFault_Message_Exception;
import com.sap.guid.IGUID;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Inbound messages as the runtime's listeners hand them to XmlInbound: proxy call, fault, acknowledgement. */
class XmlInboundTest {

    static final String NS = "http://sap.com/aii/proxy/xiruntime/test";

    /** the application's acknowledgement listener, named in the outbound message's first hop */
    public static class Listener implements AckListener {
        /**
         * The listener is named by class in the hop header rather than passed as an object, so
         * received acknowledgements go into a static list the test can read; nothing in this class
         * clears it.
         */
        static final List<AckMessage> ACKS = new ArrayList<>();

        public void onAck(AckMessage ack) {
            ACKS.add(ack);
        }
    }

    /**
     * Builds a synchronous application message for JPRTestOutSync in NS, addressed to receiver
     * service SELF, with one application payload TestMsg holding text. The tests pass hello to get
     * the answer Okay, and texts containing fault to get the fault.
     */
    static XMBMessage selftestRequest(String text) {
        XMBMessage m = XMBMessageOperator.createXMBMessage(MessageClass.APPLICATION_MESSAGE, ProcessingMode.SYNCHRONOUS,
                GUIDFactory.getInstance().createGUID(), null, null, "JPRTestOutSync", NS, null, null);
        XMBMessageOperator.setReceiverService((Message) m, "SELF");
        XMBMessageOperator.addPayload((Message) m, "<ns:TestMsg xmlns:ns=\"" + NS + "\">" + text + "</ns:TestMsg>",
                "application/xml", "JPFDocument", null, PayloadType.APPLICATION);
        return m;
    }

    @Test
    void requestIsDispatchedToTheProxyAndAnswered() throws Exception {
        XMBMessage response = XmlInbound.processMessage(selftestRequest("hello"), null);
        assertEquals("<ns:TestMsg xmlns:ns=\"" + NS + "\">Okay</ns:TestMsg>",
                XmlProxy.getProxyBody(XMBMessageOperator.getApplicationPayload((Message) response)));
    }

    @Test
    void applicationFaultOfTheProxyReachesTheCaller() {
        // Called directly, processMessage throws the proxy's TestFault_Message_Exception itself,
        // whereas the call through XmlProxyJ2EE in ProxyRuntimeHostTest surfaces an
        // ApplicationFaultException.
        TestFault_Message_Exception fault = assertThrows(TestFault_Message_Exception.class,
                () -> XmlInbound.processMessage(selftestRequest("force a fault"), null));
        assertEquals("Okay (forced application fault)",
                fault.getTestFault_Message().getTestFault().getStandard().getFaultText());
    }

    @Test
    void acknowledgementReachesTheListenerNamedInTheFirstHop() throws Exception {
        IGUID sent = GUIDFactory.getInstance().createGUID();
        // sent is passed as the id of the referenced message, and getRefToMsgIdAsString is later
        // compared with its hex form.
        XMBMessage ack = XMBMessageOperator.createXMBMessage(MessageClass.APPLICATION_ACK, ProcessingMode.ASYNCHRONOUS,
                GUIDFactory.getInstance().createGUID(), sent, null, "JPRTestOutSync", NS, null, null);
        XMBMessageOperator.setAckHeader((Message) ack, AckAttribute.ARRIVED_AT_FINAL_RECEIVER, AckStatus.OK, AckCategory.PERMANENT);
        // The last argument is a space-separated list of type=value pairs: the system
        // acknowledgement set to none, and the application acknowledgement addressed to the
        // Listener class by name.
        XMBMessageOperator.setHopListHeader((Message) ack, "2026-01-01T00:00:00Z", false, "AE", "AE", "JPR",
                "http://sap.com/xi/XI/System", sent, AckRequestType.SYSTEM.toString() + "=none "
                        + AckRequestType.APPLICATION.toString() + "=" + Listener.class.getName() + " ");

        // An acknowledgement yields no response message, so processMessage returns null.
        assertNull(XmlInbound.processMessage(ack, null));
        assertEquals(1, Listener.ACKS.size());
        assertEquals(sent.toHexString(), Listener.ACKS.get(0).getRefToMsgIdAsString());
        // The status is compared by identity with the shared constant, which is the property
        // AckConstantTest checks across deserialization.
        assertTrue(Listener.ACKS.get(0).getStatus() == AckConstant.STATUS_OK, String.valueOf(Listener.ACKS.get(0).getStatus()));
    }
}
