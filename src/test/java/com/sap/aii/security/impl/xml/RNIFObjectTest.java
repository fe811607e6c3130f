/*
 * Round trip: an RNIFObject built from a message ID, a persist-until timestamp and an outbound
 * RNIF adapter is marshalled and then unmarshalled. The ID, the timestamp and the adapter
 * direction must come back equal.
 */
package com.sap.aii.security.impl.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

import com.sap.aii.security.lib.mo.Adapter;
import com.sap.aii.security.lib.mo.AdapterDirection;
import com.sap.aii.security.lib.mo.AdapterNamespace;
import com.sap.aii.security.lib.mo.AdapterSWCV;
import com.sap.aii.security.lib.mo.AdapterType;

/**
 * A logged RNIF object written as XML is read back.
 */
class RNIFObjectTest {

    @Test
    void aMarshalledObjectIsUnmarshalledAgain() throws Exception {
        Timestamp persistUntil = Timestamp.valueOf("2030-01-31 12:00:00");
        RNIFObject written = new RNIFObject("4f1c2a90-0d3e-11ee-be56-0242ac120002", persistUntil,
                new Adapter(new AdapterType("RNIF"), new AdapterSWCV("BASIS 7.31"),
                        new AdapterNamespace("urn:shop:orders"), new AdapterDirection("OUTBOUND")));

        // Only the three fields asserted below are compared; the adapter type, SWCV and namespace
        // that were read back go unchecked.
        RNIFObject read = RNIFObject.unmarshal(written.marshal());

        assertEquals("4f1c2a90-0d3e-11ee-be56-0242ac120002", read.getMessageID());
        assertEquals(persistUntil, read.getPersistUntil());
        assertEquals("OUTBOUND", read.getAdapter().getAdapterDirection().getValue());
    }
}
