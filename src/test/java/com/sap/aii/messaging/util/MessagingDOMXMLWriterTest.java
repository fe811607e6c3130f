/*
 * Writes one element into a DOM DocumentFragment with DOMXMLWriter. It checks that an xmlns
 * attribute sets the element's namespace while an ordinary attribute stays unqualified.
 */
package com.sap.aii.messaging.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/** Elements written into a DOM fragment under a default namespace. */
class MessagingDOMXMLWriterTest {

    @Test
    void defaultNamespaceElementKeepsPlainAttribute() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().newDocument();
        DocumentFragment fragment = doc.createDocumentFragment();

        DOMXMLWriter writer = DOMXMLWriter.createInstance();
        writer.open(doc, fragment);
        writer.startElement("Order");
        // The xmlns declaration is passed through attribute() after startElement, like any other
        // attribute, and must become the default namespace of Order.
        writer.attribute("xmlns", "urn:test:order");
        writer.attribute("id", "7");
        writer.endElement("Order");
        writer.close();

        Element order = (Element) fragment.getFirstChild();
        assertEquals("urn:test:order", order.getNamespaceURI());
        // A default namespace does not apply to unprefixed attributes, so id is looked up with a
        // null namespace URI.
        assertEquals("7", order.getAttributeNS(null, "id"));
    }
}
