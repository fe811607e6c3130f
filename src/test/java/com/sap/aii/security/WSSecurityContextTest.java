package com.sap.aii.security;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.DefaultItem;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.pkg.Profile;
import com.sap.aii.af.service.cpa.InboundRuntimeLookup;
import com.sap.aii.af.service.cpa.OutboundRuntimeLookup;
import com.sap.aii.security.impl.cpa.CPALookupObject;
import com.sap.aii.security.lib.exception.SecurityException;

/**
 * A SOAP message secured as the SOAP adapter does it: by the policy of the receiver channel's
 * binding in the configuration cache (body signed, then encrypted), then decrypted and verified by
 * the policy of the sender channel's binding; one with a changed signature is refused with the
 * WS-Security service's error.
 */
class WSSecurityContextTest {

    private static final String NS = "http://sap.com/xi/XI/System";

    @BeforeAll
    static void host() throws Exception {
        SecHost.start();
        // the adapters read and write messages through the SOAP profile, which registers the
        // header items (wsse:Security among them)
        Profile.getInstance();
    }

    @Test
    void aMessageSecuredByTheReceiverBindingIsVerifiedByTheSenderBindingAndATamperedOneIsRefused() throws Exception {
        // the integrated configuration of the sender's interface routes it out through SecureOut
        InboundRuntimeLookup in = new InboundRuntimeLookup("SOAP", NS, "Shop", "", "OrderSystem", "", "Order_Out",
                "urn:shop:orders");
        // This lookup's binding holds the receiver channel's policy, which signs the body and then
        // encrypts it.
        OutboundRuntimeLookup out = new OutboundRuntimeLookup("SOAP", NS, "Shop", "Shop", "OrderSystem", "OrderSystem",
                "Order_In", "urn:shop:orders");
        Message m = new Message();
        DefaultItem order = new DefaultItem();
        order.setData("<o:amount xmlns:o=\"urn:shop:orders\">100</o:amount>");
        m.addBodyItem("urn:shop:orders", "amount", order);
        WSSecurityContext sender = new WSSecurityContext();
        sender.setAttribute(WSSecurityContext.KEY_MESSAGE_ID, UUID.randomUUID().toString());
        // The request flag is cleared on each lookup object before it is used.
        Message secured = sender.apply(m, lookup(new CPALookupObject(out.getBinding(), out.getChannel())));
        String wire = text(secured);

        // The amount must no longer appear in clear once the body is encrypted.
        assertFalse(wire.contains(">100<"), wire);
        assertTrue(wire.contains("EncryptedData") && wire.contains("SignatureValue"), wire);

        CPALookupObject inbound = lookup(new CPALookupObject(in.getBinding(), in.getChannel()));
        // The sender binding's policy must undo both steps, decrypting first and then verifying.
        assertTrue(text(receive(wire, inbound)).contains(">100<"));

        // a signature value changed on the way no longer matches the decrypted body
        int at = wire.indexOf("SignatureValue>") + "SignatureValue>".length();
        // The value may start after a line break; skipping whitespace makes the changed character
        // a base64 digit of the signature itself.
        while (Character.isWhitespace(wire.charAt(at))) {
            at++;
        }
        // 'A' becomes 'B' and anything else becomes 'A', so the character always changes.
        String tampered = wire.substring(0, at) + (wire.charAt(at) == 'A' ? 'B' : 'A') + wire.substring(at + 1);
        SecurityException e = assertThrows(SecurityException.class, () -> receive(tampered, inbound));
        assertTrue(e.getMessage().contains("wssec.verify.signature_invalid"), e.getMessage());
    }

    /** the adapter's lookup of a request (not a pivoted response) */
    private static CPALookupObject lookup(CPALookupObject o) {
        o.setPivotedDirection(false);
        return o;
    }

    /**
     * Rebuilds the message as an adapter receives it: parsed from the wire bytes, with the same
     * bytes also passed to verify.
     */
    private static Message receive(String wire, CPALookupObject inbound) throws Exception {
        byte[] bytes = wire.getBytes(StandardCharsets.UTF_8);
        Message r = new Message();
        Attachment root = new Attachment();
        root.setData(new Binary(bytes));
        r.setRootDocument(root);
        // The body and header items must be parsed from the root document before the security
        // header can be processed.
        r.reparseRootDocument();
        WSSecurityContext receiver = new WSSecurityContext();
        receiver.setAttribute(WSSecurityContext.KEY_MESSAGE_ID, UUID.randomUUID().toString());
        return receiver.verify(r, bytes, inbound);
    }

    private static String text(Message m) throws Exception {
        // Writes the current body and header items, wsse:Security among them, into the root
        // document so its bytes show the secured message.
        m.rebuildRootDocument(null);
        return new String(m.getRootDocument().getData().getBytes(), StandardCharsets.UTF_8);
    }
}
