/*
 * Writes a Part holding a serialized object and reads it into a new Part. A list of a string and
 * an integer comes back equal. A File as content makes readFrom throw InvalidClassException, so
 * reading accepts only some classes.
 */
package com.sap.aii.af.sdk.xi.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.aii.af.sdk.xi.lang.Binary;

import java.io.File;
import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Reading a received MIME part. */
class SdkPartTest {

    @Test
    void aSerializedObjectPartKeepsPlainValuesAndRefusesOtherClasses() throws Exception {
        Part sent = new Part();
        sent.setContent(new ArrayList<Object>(List.of("pen", 5)));
        Part read = new Part();
        read.readFrom(new Binary(sent.writeTo()));
        assertEquals(List.of("pen", 5), read.getContent());

        sent.setContent(new File("orders.xml"));
        assertThrows(InvalidClassException.class, () -> new Part().readFrom(new Binary(sent.writeTo())));
    }
}
