package com.sap.aii.af.sdk.xi.srt.xmb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBParty;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBReliableMessagingHeader;

import org.junit.jupiter.api.Test;

/** Sender and receivers written by the header codec are read back. */
class SdkXMBMessageHeaderCodecTest {

    @Test
    void partiesSurviveEncodeAndDecode() {
        XMBMessageHeader header = new XMBMessageHeader();
        header.getSenderParty().setService("SenderSystem");
        XMBParty receiver = header.addToParty();
        receiver.setName("P1");
        receiver.setService("ReceiverSystem");

        XMBMessageHeader back = XMBMessageHeaderCodec.decode(
                XMBMessageHeaderCodec.encode(header, new XMBReliableMessagingHeader()),
                new XMBMessageHeader(), new XMBReliableMessagingHeader());

        assertEquals("SenderSystem", back.getSenderParty().getService());
        assertEquals(1, back.getToPartiesArray().length);
        assertEquals("P1", back.getToParty().getName());
        assertEquals("ReceiverSystem", back.getToParty().getService());
    }

    @Test
    void version1ServicesSurviveEncodeAndDecode() {
        XMBMessageHeader header = new XMBMessageHeader();
        header.getSenderParty().setService("SenderSystem");
        header.addToParty().setService("ReceiverSystem");
        header.setInterfaceNamespace("urn:test");
        header.setInterface("Order");

        XMBMessageHeader back = XMBMessageHeaderCodec.decode(
                XMBMessageHeaderCodec.encode(header, new XMBReliableMessagingHeader(), 1),
                new XMBMessageHeader(), new XMBReliableMessagingHeader());

        assertEquals("SenderSystem", back.getSenderParty().getService());
        assertEquals("Order", back.getInterface());
        assertEquals(1, back.getToPartiesArray().length);
        assertEquals("ReceiverSystem", back.getToParty().getService());
    }
}
