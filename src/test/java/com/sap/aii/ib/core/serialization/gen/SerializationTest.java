/*
 * Round-trips data through the XML serializers: each test writes into an XMLMemoryStream, readBack
 * closes it and parses its text into an XElement, and the test reads that element back with the
 * matching deserializer. Covered are a relational property line, whose name and direction must
 * survive, and a folder reference in the directory context written by the XI 2.0 serializer. A
 * third test checks that the shared empty serialization state refuses relations.
 */
package com.sap.aii.ib.core.serialization.gen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.ib.bom.gen.DirContext;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiQueryReferenceImpl;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.core.serialization.gen.property.PropertySerializationService;
import com.sap.aii.ib.core.serialization.gen.serializer.XI20Serializer;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.xml.api.XMLMemoryStream;
import com.sap.aii.utilxi.xml.xdom.XDOMInputter;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.StringReader;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/** What the serializers write is read back the same. */
class SerializationTest {

    private static XElement readBack(XMLMemoryStream out) throws Exception {
        // The stream is closed before toString, so the text is taken only once writing has ended.
        out.close();
        return new XDOMInputter().parse(new InputSource(new StringReader(out.toString())));
    }

    @Test
    void exportedPropertyKeepsItsDirectionOnImport() throws Exception {
        Property.RelationalLine line = new Property.RelationalLine();
        line.hostId = "host";
        line.guid = GUIDFactory.getInstance().createGUID();
        line.name = "Criterion";
        line.propType = "T";
        line.valueType = "V";
        line.direction = "O";
        line.value = "1";
        XMLMemoryStream out = new XMLMemoryStream();
        // The array holds one line, so exactly one line must come back; the third argument is null
        // here and on reading.
        PropertySerializationService.serializeProperties(new Property.RelationalLine[] { line }, out, null);

        Property.RelationalLine[] read = PropertySerializationService.deserializeProperties(
                new XElement[] { readBack(out) }, null);

        assertEquals(1, read.length);
        assertEquals("Criterion", read[0].name);
        assertEquals("O", read[0].direction);
    }

    @Test
    void theSharedEmptyStateTakesNoRelations() {
        // Adding a relation to the shared empty state throws UnsupportedOperationException, and
        // afterwards its relation map is still null.
        assertThrows(UnsupportedOperationException.class, () -> SerializationState.getEmptyState()
                .addObjectId2OidRels(GUIDFactory.getInstance().createGUID(), "oid"));

        assertNull(SerializationState.getEmptyState().getObjectId2OidRels());
    }

    @Test
    void xi20ReferenceInDirectoryContextIsReadBack() throws Exception {
        XiKey key = XiKey.getInstance(XiTypeId.FOLDER, new String[] { "Orders" });
        XI20Serializer xi20 = SerializationServiceProvider.getXI20Serializer();
        XMLMemoryStream out = new XMLMemoryStream();
        // The reference is written with a null first argument, a null third argument and both
        // flags false; only key and context are checked after reading.
        xi20.appendXiQueryReference(null, out,
                new XiQueryReferenceImpl(key, VersionContext.Factory.getDirInstance(), null, false, false));

        XiReference read = xi20.createXiReference(readBack(out));

        assertEquals(key, read.getKey());
        // The context comes back as a DirContext, matching the directory context it was written
        // with.
        assertTrue(read.getContext() instanceof DirContext);
    }
}
