/*
 * Serializes AckConstant.STATUS_ERROR and checks that deserialization returns the same shared
 * instance, so identity comparisons on acknowledgment constants also hold for deserialized values.
 */
package com.sap.aii.proxy.xiruntime.ack;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

/** Acknowledgment constants passed through serialization. */
class AckConstantTest {

    @Test
    void deserializedConstantIsTheSharedOne() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(AckConstant.STATUS_ERROR);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            // assertSame demands identity, so a deserialized copy that is merely equal would fail.
            assertSame(AckConstant.STATUS_ERROR, in.readObject());
        }
    }
}
