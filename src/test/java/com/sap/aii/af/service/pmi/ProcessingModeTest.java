/*
 * Writes ProcessingMode.UNKNOWN with Java serialization into a byte array and reads it back,
 * demanding the identical instance rather than an equal copy, so that comparisons by identity with
 * the constant still hold after a round trip.
 */
package com.sap.aii.af.service.pmi;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

/** A processing mode sent over a stream comes back as the shared constant. */
class ProcessingModeTest {

    @Test
    void theUnknownModeSurvivesSerialization() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(ProcessingMode.UNKNOWN);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertSame(ProcessingMode.UNKNOWN, in.readObject());
        }
    }
}
