package com.sap.aii.ib.gui.xmleditor.doc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.sap.aii.ib.core.xsd.XsdGlobalKeyWithSchemas;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XElement;

/**
 * The meta data of an XSD document schema, written on save and read back on load.
 */
class XsdDocSchemaTest {

    @Test
    void metaDataOfSchemasWithoutGlobalKeyIsReadBack() {
        // The global key holds no schemas. The display name must still be written to and read from
        // the meta data.
        XsdDocSchema saved = new XsdDocSchema(new XsdGlobalKeyWithSchemas(), "orders.xsd");
        XElement meta = saved.serializeMeta(XDOMFactory.getXName("Meta", "urn:test"));

        // The loaded schema starts with another name, so "orders.xsd" can only come from the meta
        // data.
        XsdDocSchema loaded = new XsdDocSchema(new XsdGlobalKeyWithSchemas(), "new");
        loaded.deserializeMeta(meta);

        assertEquals("orders.xsd", loaded.getDisplayName());
    }
}
