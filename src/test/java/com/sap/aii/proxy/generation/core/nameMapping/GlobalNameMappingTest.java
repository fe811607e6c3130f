/*
 * Checks that a Parts table holding one element survives Java serialization. An element is stored
 * under the TYPES key and the table is written to a byte array with ObjectOutputStream. It is then
 * read back, and the copy must give the same Java name for that key.
 */
package com.sap.aii.proxy.generation.core.nameMapping;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.aii.util.xsd.api.XsdQName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

/**
 * The name tables of a package are serializable, as their holder declares.
 */
class GlobalNameMappingTest {

    @Test
    void partsHoldingATypeSurviveSerialization() throws Exception {
        GlobalNameMappingImpl mapping = new GlobalNameMappingImpl();
        GlobalNameMapping.Parts parts = new GlobalNameMapping.Parts();
        // ElementImpl is a non-static inner class, so it is built through mapping.new, and its
        // enclosing mapping is written into the stream along with it.
        parts.get(GlobalNameMapping.Parts.TYPES).put("Order", mapping.new ElementImpl(mapping, "Order_Type",
            "com.example", new XsdQName("Order", "urn:example"), GlobalNameMapping.Parts.TYPES));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(parts);
        GlobalNameMapping.Parts copy = (GlobalNameMapping.Parts) new ObjectInputStream(
            new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("Order_Type", copy.get(GlobalNameMapping.Parts.TYPES).get("Order").getJavaName());
    }
}
