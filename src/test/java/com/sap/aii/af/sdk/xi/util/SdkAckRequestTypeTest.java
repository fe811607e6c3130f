package com.sap.aii.af.sdk.xi.util;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

/** The empty ack request type survives serialization as the shared constant. */
class SdkAckRequestTypeTest {

    @Test
    void emptyTypeIsDeserialized() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(AckRequestType.NULL);
        }
        // assertSame, not assertEquals: reading the stream back must resolve to the shared NULL
        // instance, so identity checks against that constant keep working.
        assertSame(AckRequestType.NULL,
                new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject());
    }
}
