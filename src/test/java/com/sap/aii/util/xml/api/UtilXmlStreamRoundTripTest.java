/*
 * Builds documents with XMLMemoryStream or XMLTagStream through paired openTag and closeTag calls.
 * It turns them into text with toXML and parses that with XMLServices.getXDOM to check that names,
 * attributes, text and namespaces come back. The last test shows the stream tracks open tags and
 * rejects a closeTag with none open.
 */
package com.sap.aii.util.xml.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XDocument;
import com.sap.aii.util.xml.xdom.XElement;

import org.junit.jupiter.api.Test;

/** XML written with XMLStream and read back as XDOM. */
class UtilXmlStreamRoundTripTest {

    @Test
    void xmlWrittenWithXmlStreamIsReadBackWithXdom() throws Exception {
        XMLMemoryStream out = new XMLMemoryStream();
        out.openTag("order");
        // Added right after openTag and before any child or text, so the attribute belongs to
        // order.
        out.addAttr("id", "42");
        out.openTag("item");
        // The ampersand and angle brackets must be escaped on writing for the text to read back
        // unchanged.
        out.addText("pen & ink <blue>");
        out.closeTag();
        out.closeTag();

        XDocument doc = XMLServices.getXDOM(out.toXML());

        XElement root = doc.getRoot();
        assertEquals("order", root.getLocalName());
        assertEquals("42", root.getAttributeValue("id"));
        assertEquals("pen & ink <blue>", root.getSubElementText("item"));
    }

    @Test
    void attributeInTheDefaultNamespaceIsWrittenWithAPrefix() throws Exception {
        XMLMemoryStream out = new XMLMemoryStream();
        out.openTag("root");
        out.addNamespace("", "urn:a");
        // The attribute is placed in the namespace bound as default. An unprefixed attribute has
        // no namespace in XML, so the writer must give it a prefix for the read-back attribute to
        // carry urn:a.
        out.addAttr("urn:a", "att", "v");
        out.closeTag();

        XAttribute att = (XAttribute) XMLServices.getXDOM(out.toXML()).getRoot().getAttributes().get(0);
        assertEquals("urn:a", att.getName().getNamespace().getURI());
    }

    @Test
    void tagStreamWithoutEncodingGivesXml() throws Exception {
        XMLTagStream out = new XMLTagStream();
        out.openTag("a");
        out.openTag("b");
        out.addText("x");
        out.closeTag();
        out.closeTag();

        // toXML(null) writes without a given encoding, and the result must still parse.
        assertEquals("x", XMLServices.getXDOM(out.toXML(null)).getRoot().getSubElementText("b"));
    }

    @Test
    void closingMoreTagsThanOpenedIsAnError() throws Exception {
        XMLMemoryStream out = new XMLMemoryStream();
        out.openTag("a");
        out.closeTag();
        // Only one tag was opened, so this second closeTag is one too many.
        assertThrows(XMLException.class, out::closeTag);
    }
}
