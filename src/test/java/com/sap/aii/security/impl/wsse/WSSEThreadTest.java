package com.sap.aii.security.impl.wsse;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.security.SecHost;
import com.sap.aii.security.lib.keystore.KeyStore;
import com.sap.aii.security.lib.keystore.KeyStoreIssuerToken;
import com.sap.aii.security.lib.policy.Policy;
import com.sap.aii.security.lib.policy.PolicyElement;
import com.sap.aii.security.lib.policy.PolicyObject;

/**
 * A SOAP message secured by the policy of a binding (body signed, then encrypted) through the
 * host's WS-Security service, then decrypted and verified by the receiver's policy; a changed
 * message is refused with the service's error.
 */
class WSSEThreadTest {

    private static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    private static final String ENVELOPE = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
            + "<soap:Header/><soap:Body xmlns:wsu=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\""
            + " wsu:Id=\"body\"><order><amount>100</amount></order></soap:Body></soap:Envelope>";

    @BeforeAll
    static void host() throws Exception {
        SecHost.start();
    }

    @Test
    void signedAndEncryptedBodyIsVerifiedAndDecryptedAndATamperedOneIsRefused() throws Exception {
        Message secured = run(message(ENVELOPE), applyPolicy(), true);
        String wire = text(secured);
        assertFalse(wire.contains("<amount>100</amount>"), wire);
        assertTrue(wire.contains("EncryptedData") && wire.contains("BinarySecurityToken"), wire);

        Message received = run(message(wire), verifyPolicy(), false);
        assertTrue(text(received).contains("<amount>100</amount>"), text(received));

        // the sender signed 100; an amount changed on the way no longer matches the signature
        Message plain = message(text(received).replace("<amount>100</amount>", "<amount>999</amount>"));
        WSSEThread t = thread(plain, verifyPolicyWithoutDecryption(), false);
        assertNotNull(t.getThrowable());
        assertTrue(t.getThrowable().getMessage().contains("wssec.verify.signature_invalid"), t.getThrowable().getMessage());
    }

    private static Message run(Message m, PolicyObject po, boolean apply) throws Exception {
        WSSEThread t = thread(m, po, apply);
        assertNull(t.getThrowable(), () -> String.valueOf(t.getThrowable()));
        return t.getMessage();
    }

    private static WSSEThread thread(Message m, PolicyObject po, boolean apply) throws Exception {
        Policy policy = new Policy(po);
        WSSEThread t = new WSSEThread(new MessageOperator(m, new Hashtable()), policy, apply);
        t.setProcessingMode(apply);
        Thread th = new Thread(t);
        th.start();
        synchronized (policy) {
            while (!t.getProcessedStatus()) {
                policy.wait();
            }
        }
        return t;
    }

    private static Message message(String soap) {
        Message m = new Message();
        m.setNoSOAPPart(true);
        Attachment a = new Attachment();
        a.setData(new Binary(soap.getBytes(StandardCharsets.UTF_8)));
        m.addAttachment("soap", a);
        return m;
    }

    private static String text(Message m) {
        return new String(m.getAttachment(0).getData().getBytes(), StandardCharsets.UTF_8);
    }

    private static PolicyObject applyPolicy() throws Exception {
        return policy("SecurityProfileWSSEApplySignatureBodyThenEncryptionBody",
                element(new KeyStore(SecHost.VIEW, "sender", false), "#body"),
                element(new KeyStore(SecHost.VIEW, "receiver", false), "#body"));
    }

    private static PolicyObject verifyPolicy() throws Exception {
        return policy("SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody",
                element(new KeyStoreIssuerToken(SecHost.VIEW, "CN=Sender,O=Test", "CN=Sender,O=Test", false),
                        "/soap:Envelope/soap:Body"),
                element(new KeyStore(SecHost.VIEW, "receiver", false), "/soap:Envelope/soap:Body"));
    }

    private static PolicyObject verifyPolicyWithoutDecryption() throws Exception {
        return policy("SecurityProfileWSSEVerifySignatureBody",
                element(new KeyStoreIssuerToken(SecHost.VIEW, "CN=Sender,O=Test", "CN=Sender,O=Test", false),
                        "/soap:Envelope/soap:Body"));
    }

    private static PolicyElement element(com.sap.aii.security.lib.keystore.Key key, String part) throws Exception {
        PolicyElement e = new PolicyElement();
        e.setKey(key);
        e.addMessagePart(part);
        return e;
    }

    private static PolicyObject policy(String type, PolicyElement... elements) throws Exception {
        PolicyObject po = new PolicyObject(elements, type);
        po.setWSSecurityVersion("WSSE-1.0");
        po.setWSSENamespace(WSSE);
        return po;
    }
}
