/*
 * Encodes an XMB message header together with an empty reliable messaging header in layout version
 * 1, then decodes it into fresh objects. It checks that the sender service, the interface name and
 * the single receiver survive.
 */
package com.sap.aii.messaging.srt.xmb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.aii.messaging.mo.xmb.XMBMessageHeader;
import com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader;

import org.junit.jupiter.api.Test;

/** Headers written by the messaging header codec in the version 1 layout are read back. */
class MessagingXMBMessageHeaderCodecTest {

    @Test
    void version1ServicesSurviveEncodeAndDecode() {
        XMBMessageHeader header = new XMBMessageHeader();
        header.getSenderParty().setService("SenderSystem");
        header.addToParty().setService("ReceiverSystem");
        header.setInterfaceNamespace("urn:test");
        header.setInterface("Order");

        // The last argument of encode selects layout version 1; decode is given two new headers to
        // fill and returns the message header that is checked.
        XMBMessageHeader back = XMBMessageHeaderCodec.decode(
                XMBMessageHeaderCodec.encode(header, new XMBReliableMessagingHeader(), 1),
                new XMBMessageHeader(), new XMBReliableMessagingHeader());

        assertEquals("SenderSystem", back.getSenderParty().getService());
        assertEquals("Order", back.getInterface());
        // Exactly one receiver must come back, so decoding adds no extra or empty receiver
        // entries.
        assertEquals(1, back.getToPartiesArray().length);
        assertEquals("ReceiverSystem", back.getToParty().getService());
    }
}
