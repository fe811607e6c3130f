package com.sap.aii.messaging.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.aii.messaging.lang.Binary;

import org.junit.jupiter.api.Test;

/** Reading a received MIME part. */
class MessagingPartTest {

    @Test
    void upperCaseTransferEncodingIsDecoded() throws Exception {
        Part part = new Part();
        // The transfer encoding name is in upper case; it must still be recognised, and the body
        // decoded to ABC.
        part.readFrom(new Binary(("Content-Type: application/octet-stream\r\n"
                + "Content-Transfer-Encoding: BASE64\r\n\r\nQUJD").getBytes("US-ASCII")));

        assertEquals("ABC", ((Binary) part.getContent()).toString("US-ASCII"));
    }
}
