package com.sap.aii.af.sdk.xi.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;

import org.junit.jupiter.api.Test;

/** A vector with several items under one key keeps them after serialization. */
class SdkHashedVectorTest {

    @Test
    void itemsOfOneKeySurviveSerialization() throws Exception {
        HashedVector vector = new HashedVector();
        vector.add("k", "a");
        vector.add("k", "b");
        // Inserting at index 0 puts c before a and b, so the key holds three items.
        vector.insert("k", 0, "c");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(vector);
        }
        HashedVector back = (HashedVector) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();

        int count = 0;
        // count < 10 ends the loop if the enumeration never finishes, so the test fails instead of
        // hanging.
        for (Enumeration e = back.items("k"); e.hasMoreElements() && count < 10; e.nextElement()) {
            count++;
        }
        assertEquals(3, count);
    }
}
