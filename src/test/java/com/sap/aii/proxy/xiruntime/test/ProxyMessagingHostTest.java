/*
 * Starts one in-process engine host for all tests and drives the generated self-test proxy against
 * it. The tests cover a synchronous call and its application fault, and asynchronous sends whose
 * delivery, metering header and system acknowledgement are polled for. A web-service message is
 * also passed through the ESP bridge looked up in JNDI. The host is configured only through system
 * properties: a free port, a temporary database directory and landscape-directory access. These
 * are set before start and cleared after stop. Each asynchronous test takes the id of the message
 * it just sent from the proxy's message specifier and waits up to 30 seconds, checking every 200
 * ms.
 */
package com.sap.aii.proxy.xiruntime.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.engine.boot.EngineHost;

import java.net.ServerSocket;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The self-test proxy's outbound calls as the host joins the runtime: over the messaging system's
 * connection JPR, in the engine's protocol to this host's inbound endpoint, to the runtime's
 * listener on JPR and the inbound self-test bean, and back.
 */
class ProxyMessagingHostTest {

    @TempDir
    static Path dir;

    static EngineHost host;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the operating system pick a free port; the socket is closed when the try
        // ends, so the host can bind that same port.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        System.setProperty("host.db.dir", dir.toString());
        // the engine finds itself in the landscape directory, so acknowledgements come back to it
        System.setProperty("cpa.sldAccess", "true");
        host = new EngineHost();
        host.start();
        // The host reports units that failed to start instead of throwing, so the test stops here
        // if any unit whose name contains xiruntime or ms.svc is among them, printing the list.
        assertTrue(host.notStarted().stream().noneMatch(u -> u.contains("xiruntime") || u.contains("ms.svc")), host.notStarted().toString());
    }

    @AfterAll
    static void stop() {
        if (host != null) {
            host.stop();
        }
        // Clearing the properties keeps them from reaching hosts that later test classes start in
        // the same JVM.
        System.clearProperty("host.port");
        System.clearProperty("host.db.dir");
        System.clearProperty("cpa.sldAccess");
    }

    /**
     * Returns a fresh proxy on each call, so receivers added here never accumulate on one message
     * specifier.
     */
    static JPRTestOutSync_PortType selftestProxy() {
        JPRTestOutSync_PortType proxy = new JPRTestOutSync_PortType();
        proxy.messageSpecifier.addReceiver("JPR30_Selftest", "", "", "JPR30_Selftest");
        return proxy;
    }

    @Test
    void synchronousSelftestCallGoesThroughTheMessagingSystemAndIsAnswered() throws Exception {
        // For ordinary text the inbound self-test bean answers with Okay.
        assertEquals("Okay", selftestProxy().jPRTestOutSync("hello"));
    }

    @Test
    void applicationFaultOfTheInboundBeanComesBackToTheCaller() {
        // The text "force a fault" makes the inbound bean raise its application fault, which
        // reaches the caller as the generated fault exception with the text nested under the
        // standard fault data.
        TestFault_Message_Exception fault = assertThrows(TestFault_Message_Exception.class,
                () -> selftestProxy().jPRTestOutSync("force a fault"));
        assertEquals("Okay (forced application fault)", fault.getTestFault_Message().getTestFault().getStandard().getFaultText());
    }

    /** the self-test proxy sending its request asynchronously (no response type), as a generated asynchronous proxy does */
    static class AsyncSelftest extends JPRTestOutSync_PortType {
        /**
         * Builds the request by reflection: the generated message class is nested in the port type
         * and is found by its binary name with $. setAccessible is called on its no-argument
         * constructor and on setTestMsg so they can be used whatever access the generated members
         * have.
         */
        void sendAsync(String text) throws Exception {
            java.lang.reflect.Constructor<?> c = Class.forName(JPRTestOutSync_PortType.class.getName() + "$TestMsg_Message").getDeclaredConstructor();
            c.setAccessible(true);
            com.sap.aii.proxy.xiruntime.core.BaseType request = (com.sap.aii.proxy.xiruntime.core.BaseType) c.newInstance();
            java.lang.reflect.Method set = request.getClass().getDeclaredMethod("setTestMsg", String.class);
            set.setAccessible(true);
            set.invoke(request, text);
            // The null last argument is the missing response type that makes this send
            // asynchronous; the interface name fills both name parameters.
            send$(request, com.sap.aii.proxy.xiruntime.test.Test.IF_NAMESPACE, com.sap.aii.proxy.xiruntime.test.Test.IF_NAME,
                    com.sap.aii.proxy.xiruntime.test.Test.IF_NAME, null);
        }
    }

    @Test
    void asynchronousCallIsDeliveredToTheInboundProxy() throws Exception {
        AsyncSelftest proxy = new AsyncSelftest();
        proxy.messageSpecifier.addReceiver("JPR30_Selftest", "", "", "JPR30_Selftest");
        proxy.sendAsync("hello");
        // The id is taken right after sending; the same id keys the message on the receiving side,
        // looked up below with direction INBOUND.
        String id = proxy.messageSpecifier.getMessageIDLastSent().toString();
        com.sap.engine.interfaces.messaging.api.message.MessageAccess access = ((com.sap.engine.interfaces.messaging.api.APIAccess)
                new javax.naming.InitialContext().lookup(com.sap.engine.interfaces.messaging.api.APIAccess.JNDI_NAME)).getMessageAccess();
        com.sap.engine.interfaces.messaging.api.MessageKey inbound = new com.sap.engine.interfaces.messaging.api.MessageKey(id,
                com.sap.engine.interfaces.messaging.api.MessageDirection.INBOUND);
        // Polls every 200 ms for up to 30 seconds and stops early once the inbound message exists
        // and has status DELIVERED; the assertion below then checks the last status.
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end && (access.getMessageData(inbound) == null
                || access.getMessageData(inbound).getStatus() != com.sap.engine.interfaces.messaging.api.MessageStatus.DELIVERED)) {
            Thread.sleep(200);
        }
        assertEquals(com.sap.engine.interfaces.messaging.api.MessageStatus.DELIVERED, access.getMessageData(inbound).getStatus());
    }

    @Test
    void callsAreMeteredInTheMessageTheySend() throws Exception {
        AsyncSelftest proxy = new AsyncSelftest();
        proxy.messageSpecifier.addReceiver("JPR30_Selftest", "", "", "JPR30_Selftest");
        proxy.sendAsync("metered");
        com.sap.engine.interfaces.messaging.api.MessageKey inbound = new com.sap.engine.interfaces.messaging.api.MessageKey(
                proxy.messageSpecifier.getMessageIDLastSent().toString(), com.sap.engine.interfaces.messaging.api.MessageDirection.INBOUND);
        com.sap.engine.interfaces.messaging.api.message.MessageAccess access = ((com.sap.engine.interfaces.messaging.api.APIAccess)
                new javax.naming.InitialContext().lookup(com.sap.engine.interfaces.messaging.api.APIAccess.JNDI_NAME)).getMessageAccess();
        com.sap.engine.interfaces.messaging.api.Message sent = null;
        // Same polling, stopping once getMessage returns a message; the sleep sits in the update
        // clause, so it runs only after a try that found nothing.
        for (long end = System.currentTimeMillis() + 30_000; sent == null && System.currentTimeMillis() < end; Thread.sleep(200)) {
            sent = access.getMessage(inbound);
        }
        // The metering values travel in the system header of the XI message, a dynamic
        // configuration keyed by namespace and name. Its CallingType entry must carry the same
        // application type SJ that the metering protocol reports.
        com.sap.aii.af.sdk.xi.mo.xmb.DynamicConfiguration system = com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.getSystemHeader(
                (com.sap.aii.af.sdk.xi.mo.Message) ((com.sap.aii.adapter.xi.ms.XIMessage) sent).getXMBMessage());
        assertEquals("SJ", system.get("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingType"));
    }

    /** a web-service call handed to the ESP bridge as the server's web-service runtime does */
    static com.sap.engine.services.webservices.espbase.messaging.ESPXIMessage throughEspBridge(String text) throws Exception {
        // The bridge is found under a fixed JNDI name. Its message gets the self-test interface, a
        // TestMsg payload in the interface namespace and the self-test receiver before process
        // returns the response message.
        com.sap.engine.services.webservices.espbase.xi.ESPXIMessageProcessor bridge = (com.sap.engine.services.webservices.espbase.xi.ESPXIMessageProcessor)
                new javax.naming.InitialContext().lookup("sap.com/esp2xi/ESP2XI_Processor");
        com.sap.engine.services.webservices.espbase.messaging.ESPXIMessage request = bridge.createMessage();
        request.setServiceInterface(false, new javax.xml.namespace.QName(com.sap.aii.proxy.xiruntime.test.Test.IF_NAMESPACE, com.sap.aii.proxy.xiruntime.test.Test.IF_NAME));
        request.setData("<ns:TestMsg xmlns:ns=\"" + com.sap.aii.proxy.xiruntime.test.Test.IF_NAMESPACE + "\">" + text + "</ns:TestMsg>");
        request.addReceiver("JPR30_Selftest", "", "", "JPR30_Selftest");
        return bridge.process(request);
    }

    @Test
    void webServiceMessageThroughTheEspBridgeReachesTheProxyAndItsAnswerOrFaultComesBack() throws Exception {
        com.sap.engine.services.webservices.espbase.messaging.ESPXIMessage response = throughEspBridge("hello");
        // A normal answer is a non-fault message whose payload holds the Okay element. The fault
        // is not returned as a fault message but thrown by process as an ESPXIException whose
        // message names TestFault.
        assertTrue(!response.isFault() && response.getData().contains(">Okay<"), response.getData());
        com.sap.engine.services.webservices.espbase.xi.exceptions.ESPXIException fault = assertThrows(
                com.sap.engine.services.webservices.espbase.xi.exceptions.ESPXIException.class, () -> throughEspBridge("force a fault"));
        assertTrue(fault.getMessage().contains("TestFault"), fault.getMessage());
    }

    /** the sender's ack listener, named by its class as a proxy outside a bean container names it */
    public static class SystemAcks implements com.sap.aii.proxy.xiruntime.ack.AckListener {
        /**
         * Static and synchronized because the runtime creates its own listener instance from the
         * class name and calls onAck on its own thread, while the test thread reads the list. Each
         * entry is the referenced message id and the ack type separated by a space.
         */
        static final java.util.List<String> received = java.util.Collections.synchronizedList(new java.util.ArrayList<>());

        public void onAck(com.sap.aii.proxy.xiruntime.ack.AckMessage ack) {
            received.add(ack.getRefToMsgIdAsString() + " " + ack.getType());
        }
    }

    @Test
    void aSystemAcknowledgementOfAnAsynchronousCallReachesTheSendersAckListener() throws Exception {
        AsyncSelftest proxy = new AsyncSelftest();
        proxy.messageSpecifier.addReceiver("JPR30_Selftest", "", "", "JPR30_Selftest");
        // Naming the listener class here is what has the runtime create the instance that receives
        // the acknowledgement.
        proxy.messageSpecifier.setSystemAckRequested(SystemAcks.class.getName());
        proxy.sendAsync("acknowledge me");
        String id = proxy.messageSpecifier.getMessageIDLastSent().toString();
        long end = System.currentTimeMillis() + 30_000;
        // Waits only for the first acknowledgement; the equality check after it also fails if a
        // second one, or one for another message, was recorded.
        while (System.currentTimeMillis() < end && SystemAcks.received.isEmpty()) {
            Thread.sleep(200);
        }
        assertEquals(java.util.List.of(id + " SystemAck"), SystemAcks.received);
        // the inbound proxy got the call once: the acknowledgement travelling back is not delivered as a call
        java.util.List<String> delivered = new java.util.ArrayList<>();
        // Reads the audit log kept under the inbound key of the sent message and adds one element
        // per RECEIVE_DELIVER_SUCCESS entry, so the list's size is the delivery count.
        for (Object e : com.sap.engine.messaging.impl.util.auditlog.AuditLogManager.getInstance().getAuditEntryList(
                new com.sap.aii.af.service.auditlog.AuditMessageKey(new com.sap.engine.interfaces.messaging.api.MessageKey(id,
                        com.sap.engine.interfaces.messaging.api.MessageDirection.INBOUND)))) {
            if ("RECEIVE_DELIVER_SUCCESS".equals(((com.sap.aii.af.service.auditlog.impl.AuditLogEntry) e).getTextKey())) {
                delivered.add(id);
            }
        }
        assertEquals(1, delivered.size());
    }
}
