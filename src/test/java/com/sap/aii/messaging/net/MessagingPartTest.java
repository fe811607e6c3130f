/*
 * Tests Part.readFrom on raw MIME bytes: the transfer encoding name is matched regardless of case,
 * and a serialized Java object is only read back if its class is accepted.
 */
package com.sap.aii.messaging.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.aii.messaging.lang.Binary;

import java.io.File;
import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Reading a received MIME part. */
class MessagingPartTest {

    @Test
    void upperCaseTransferEncodingIsDecoded() throws Exception {
        Part part = new Part();
        // The empty CRLF line ends the headers; the rest is the base64 body, which must decode to
        // the text asserted below.
        part.readFrom(new Binary(("Content-Type: application/octet-stream\r\n"
                + "Content-Transfer-Encoding: BASE64\r\n\r\nQUJD").getBytes("US-ASCII")));

        assertEquals("ABC", ((Binary) part.getContent()).toString("US-ASCII"));
    }

    @Test
    void aSerializedObjectPartKeepsPlainValuesAndRefusesOtherClasses() throws Exception {
        Part sent = new Part();
        // A list of a String and an Integer; after writeTo and readFrom it must compare equal
        // element by element.
        sent.setContent(new ArrayList<Object>(List.of("pen", 5)));
        Part read = new Part();
        read.readFrom(new Binary(sent.writeTo()));
        assertEquals(List.of("pen", 5), read.getContent());

        sent.setContent(new File("orders.xml"));
        // writeTo serializes the File, but reading it back is required to fail with
        // InvalidClassException.
        assertThrows(InvalidClassException.class, () -> new Part().readFrom(new Binary(sent.writeTo())));
    }
}
