/*
 * Serializes a list holding a Date and reads it back through SecureObjectInputStream with a list
 * of allowed class names. With only ArrayList named, reading the Date inside fails with
 * InvalidClassException. With Date named as well, the read returns an equal list. A new stream is
 * built from the same bytes for each read.
 */
package com.sap.aii.af.service.statistic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Reading an object whose class and the classes it holds are named by the caller. */
class SecureObjectInputStreamTest {

    @Test
    void onlyTheListedClassesAreReadAfterTheFirst() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new ArrayList<Object>(List.of(new Date(0))));
        }
        assertThrows(InvalidClassException.class, () -> new SecureObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray()), ArrayList.class.getName()).readObject());

        assertEquals(List.of(new Date(0)), new SecureObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()),
                ArrayList.class.getName(), Date.class.getName()).readObject());
    }
}
