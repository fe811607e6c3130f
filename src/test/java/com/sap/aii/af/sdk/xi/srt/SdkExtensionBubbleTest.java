package com.sap.aii.af.sdk.xi.srt;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.sap.aii.af.sdk.xi.mo.MessageContext;

import org.junit.jupiter.api.Test;

/** A one-way successor returns no reply, and the bubble passes that on. */
class SdkExtensionBubbleTest {

    @Test
    void oneWayReplyWithNamespaceFlag() throws Exception {
        ExtensionBubble bubble = new ExtensionBubble();
        bubble.setSuccessor(inmc -> null);
        MessageContext inmc = new MessageContext();
        inmc.setAttribute("$REMOVE_NOTUSED_NS", Boolean.TRUE, 0);
        assertNull(bubble.onMessage(inmc));
    }
}
