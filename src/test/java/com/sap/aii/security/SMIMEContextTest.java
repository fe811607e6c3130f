package com.sap.aii.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.service.cpa.InboundRuntimeLookup;
import com.sap.aii.af.service.cpa.OutboundRuntimeLookup;
import com.sap.aii.security.impl.cpa.CPALookupObject;

/**
 * S/MIME as the SOAP adapter does it: a payload signed and encrypted by the S/MIME profile of the
 * receiver channel's binding in the configuration cache, then decrypted and verified by the
 * sender channel's binding.
 */
class SMIMEContextTest {

    private static final String NS = "http://sap.com/xi/XI/System";

    @BeforeAll
    static void host() throws Exception {
        SecHost.start();
    }

    @Test
    void aPayloadIsSignedAndEncryptedThenDecryptedAndVerified() throws Exception {
        InboundRuntimeLookup in = new InboundRuntimeLookup("SOAP", NS, "Shop", "", "OrderSystem", "", "Invoice_Out",
                "urn:shop:orders");
        OutboundRuntimeLookup out = new OutboundRuntimeLookup("SOAP", NS, "Shop", "Shop", "OrderSystem", "OrderSystem",
                "Invoice_In", "urn:shop:orders");
        byte[] payload = "<invoice><amount>100</amount></invoice>".getBytes(StandardCharsets.UTF_8);
        Message m = new Message();
        m.setNoSOAPPart(true);
        Attachment a = new Attachment();
        a.setData(new Binary(payload), "application/xml");
        m.addAttachment("payload", a);
        MessageContext mc = new SMIMEContext().applySMIME(new MessageContext(m), lookup(new CPALookupObject(out.getBinding(), out.getChannel())));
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
        received = new SMIMEContext().verifySMIME(received, lookup(new CPALookupObject(in.getBinding(), in.getChannel())));
        assertArrayEquals(payload, received.getMessage().getAttachment(0).getData().getBytes());
    }

    /** the adapter's lookup of a request (not a pivoted response) */
    private static CPALookupObject lookup(CPALookupObject o) {
        o.setPivotedDirection(false);
        return o;
    }
}
