package com.sap.aii.security.impl.mime;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.security.SecHost;
import com.sap.aii.security.lib.keystore.KeyStore;
import com.sap.aii.security.lib.policy.PolicyElement;
import com.sap.aii.security.lib.policy.PolicyObject;

/** S/MIME: a payload signed and encrypted for the receiver, then decrypted and verified. */
class SMIMETest {

    @BeforeAll
    static void host() throws Exception {
        SecHost.start();
    }

    @Test
    void aPayloadIsSignedAndEncryptedThenDecryptedAndVerified() throws Exception {
        byte[] payload = "<order><amount>100</amount></order>".getBytes(StandardCharsets.UTF_8);
        Message m = new Message();
        m.setNoSOAPPart(true);
        Attachment a = new Attachment();
        a.setData(new Binary(payload), "application/xml");
        m.addAttachment("payload", a);
        MessageContext mc = new MessageContext(m);

        SMIME apply = new SMIME(mc, policy("applySignedDataThenEnvelopedData", "sender", "receiver"));
        apply.process();
        byte[] wire = mc.getMessage().getAttachment(0).getData().getBytes();
        assertFalse(new String(wire, StandardCharsets.ISO_8859_1).contains("<amount>100</amount>"));

        // on the way the single part's type becomes the request's Content-Type, and the sender's
        // outgoing MIME headers the receiver's incoming ones
        MessageContext received = new MessageContext(mc.getMessage());
        received.setAttribute("Content-Type", mc.getMessage().getAttachment(0).getType(), 0);
        for (java.util.Enumeration<?> e = mc.getAttributeKeys(1); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            received.setAttribute(key, mc.getAttribute(key, 1), 0);
        }
        SMIME verify = new SMIME(received, policy("verifyEnvelopedDataThenSignedData", "receiver", "sender"));
        verify.process();
        assertArrayEquals(payload, received.getMessage().getAttachment(0).getData().getBytes());
    }

    private static PolicyObject policy(String type, String first, String second) throws Exception {
        return new PolicyObject(new PolicyElement[] { element(first), element(second) }, type);
    }

    private static PolicyElement element(String alias) throws Exception {
        PolicyElement e = new PolicyElement();
        e.setKey(new KeyStore(SecHost.VIEW, alias, false));
        e.setEncryptionAlgorithm(com.sap.aii.security.lib.util.Algorithm.DES_EDE3_CBC);
        return e;
    }
}
