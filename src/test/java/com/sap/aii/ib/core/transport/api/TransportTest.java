/*
 * Writes the PROD system role through an ObjectOutputStream into a byte array and reads it back.
 * assertSame checks that deserialization returns the very same constant instance, not an equal
 * copy.
 */
package com.sap.aii.ib.core.transport.api;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

/** Transport values travel through Java serialization, as in remote calls. */
class TransportTest {

    @Test
    void systemRoleIsTheSameConstantAfterSerialization() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the stream, which flushes it, before toByteArray reads the
        // bytes.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(SystemRole.PROD);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertSame(SystemRole.PROD, in.readObject());
        }
    }
}
