/*
 * Reads DTD text with DtdHandler.convertSchemaToXsd, which fills the handler's DTD model and
 * returns an XsdSchema. XsdHandler.saveSchemaToDocument turns that schema into an XElement, which
 * XDOMOutputter writes as text to be searched. The tests check the element count and complete
 * parsing, that Item+ becomes maxOccurs unbounded, and that the attribute appears. They also check
 * that an ANY root gets xsd:anyType, that a quoted public id keeps its spaces, and that input
 * arriving in 16-byte pieces is read whole.
 */
package com.sap.aii.utilxi.dtd.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.utilxi.xml.xdom.XDOMOutputter;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xsd.api.XsdHandler;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * A DTD is read into the DTD model and converted to an XML schema, which is written out.
 */
class UtilxiDtdConversionTest {

    /**
     * Three elements and one required attribute on Order; Item+ allows one or more items.
     */
    static final String DTD =
        "<!ELEMENT Order (Id, Item+)>\n"
        + "<!ELEMENT Id (#PCDATA)>\n"
        + "<!ELEMENT Item (#PCDATA)>\n"
        + "<!ATTLIST Order currency CDATA #REQUIRED>\n";

    @Test
    void dtdIsReadAndConvertedToXsd() throws Exception {
        DtdHandler handler = new DtdHandler();
        XsdSchema xsd = handler.convertSchemaToXsd(
            new ByteArrayInputStream(DTD.getBytes(StandardCharsets.UTF_8)), null);

        // The three elements are Order, Id and Item.
        assertEquals(3, handler.getDtdSchema().getElements().size());
        assertTrue(handler.isDtdSchemaParsedCompletely());

        XElement root = new XsdHandler().saveSchemaToDocument(xsd);
        StringWriter out = new StringWriter();
        new XDOMOutputter().write(root, out);
        String written = out.toString();
        assertTrue(written.contains("name=\"Order\""), written);
        assertTrue(written.contains("name=\"currency\""), written);
        // Item+ is the only repeatable particle, so the unbounded maximum comes from it.
        assertTrue(written.contains("maxOccurs=\"unbounded\""), written);
    }

    @Test
    void rootWithAnyContentGetsTheBuiltInType() throws Exception {
        // The declarations sit inside a DOCTYPE internal subset, with Note declared as ANY.
        String dtd = "<!DOCTYPE Note [\n<!ELEMENT Note ANY>\n<!ELEMENT Id (#PCDATA)>\n]>";
        XsdSchema xsd = new DtdHandler().convertSchemaToXsd(
            new ByteArrayInputStream(dtd.getBytes(StandardCharsets.UTF_8)), null);

        StringWriter out = new StringWriter();
        new XDOMOutputter().write(new XsdHandler().saveSchemaToDocument(xsd), out);
        assertTrue(out.toString().contains("<xsd:element name=\"Note\" type=\"xsd:anyType\"/>"), out.toString());
    }

    @Test
    void quotedPublicIdWithSpacesIsKeptWhole() throws Exception {
        DtdDocType docType = new DtdDocType();
        // The public id contains spaces, so it must end at its closing quote; the second quoted
        // string becomes the location.
        docType.parseInputSource("<!DOCTYPE Note PUBLIC \"-//Acme//DTD Note 1.0//EN\" \"note.dtd\">");

        assertEquals("-//Acme//DTD Note 1.0//EN", docType.getPublicId());
        assertEquals("note.dtd", docType.getLocation());
    }

    @Test
    void dtdDeliveredInSmallPiecesIsReadWhole() throws Exception {
        InputStream in = new ByteArrayInputStream(DTD.getBytes(StandardCharsets.UTF_8)) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // Each bulk read returns at most 16 bytes, so the 100-odd byte DTD arrives in
                // several pieces.
                return super.read(b, off, Math.min(len, 16));
            }

            @Override
            public synchronized int available() {
                // available is capped as well, so a reader sizing its reads from it still gets at
                // most 16 bytes at a time.
                return Math.min(super.available(), 16);
            }
        };
        DtdHandler handler = new DtdHandler();
        handler.convertSchemaToXsd(in, null);

        assertEquals(3, handler.getDtdSchema().getElements().size());
        assertTrue(handler.isDtdSchemaParsedCompletely());
    }
}
