/*
 * Parses schemas from strings with XsdHandler and checks what the model holds. For round trips, it
 * saves the model to an XElement tree, prints it with XDOMOutputter and parses that text again.
 * The cases are a target-namespaced schema, a schema with redefine, and a simple type whose
 * restriction uses an inline base type instead of a base attribute. AIIProperties is initialized
 * once with empty properties first.
 */
package com.sap.aii.utilxi.xsd.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.utilxi.xml.xdom.XDOMOutputter;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.StringWriter;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An XML schema is read into the schema model and written back out.
 */
class UtilxiXsdRoundTripTest {

    /**
     * One global element, Order, is typed by one named complex type with a required Id and an
     * optional Quantity, so the model holds one element and one complex type.
     */
    static final String XSD =
        "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:test:order\""
        + " xmlns=\"urn:test:order\">"
        + "<xsd:element name=\"Order\" type=\"OrderType\"/>"
        + "<xsd:complexType name=\"OrderType\"><xsd:sequence>"
        + "<xsd:element name=\"Id\" type=\"xsd:string\"/>"
        + "<xsd:element name=\"Quantity\" type=\"xsd:int\" minOccurs=\"0\"/>"
        + "</xsd:sequence></xsd:complexType></xsd:schema>";

    @BeforeAll
    static void properties() {
        com.sap.aii.utilxi.prop.api.AIIProperties.init(new Properties());
    }

    @Test
    void schemaIsReadIntoTheModelAndWrittenBack() throws Exception {
        XsdHandler handler = new XsdHandler();
        XsdSchema schema = handler.parseSchema(XSD);

        assertEquals("urn:test:order", schema.getTargetNamespaceUri());
        assertEquals(1, schema.getElements().size());
        assertEquals(1, schema.getComplexTypes().size());

        XElement root = handler.saveSchemaToDocument(schema);
        StringWriter out = new StringWriter();
        new XDOMOutputter().write(root, out);
        String written = out.toString();
        // The written text is checked by substrings rather than compared whole, so only the target
        // namespace and the two names must appear.
        assertTrue(written.contains("targetNamespace=\"urn:test:order\""), written);
        assertTrue(written.contains("name=\"OrderType\""), written);
        assertTrue(written.contains("name=\"Quantity\""), written);

        // what was written reads in again to the same model
        XsdSchema again = handler.parseSchema(written);
        assertEquals(1, again.getComplexTypes().size());
    }

    @Test
    void schemaWithRedefineAndDefinitionsReadsInAgainAfterSaving() throws Exception {
        XsdHandler handler = new XsdHandler();
        // The redefine refers to base.xsd by location only; after saving and printing, the text
        // must parse again with its one element.
        XsdSchema schema = handler.parseSchema(
            "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
            + "<xsd:redefine schemaLocation=\"base.xsd\"/>"
            + "<xsd:element name=\"Order\" type=\"xsd:string\"/></xsd:schema>");

        XElement root = handler.saveSchemaToDocument(schema);
        StringWriter out = new StringWriter();
        new XDOMOutputter().write(root, out);

        XsdSchema again = handler.parseSchema(out.toString());
        assertEquals(1, again.getElements().size());
    }

    @Test
    void simpleTypeRestrictionWithInlineBaseTypeIsRead() throws Exception {
        // The inner restriction on xsd:string acts as the base, and maxLength 3 narrows it, so the
        // model should hold one simple type, Code.
        XsdSchema schema = new XsdHandler().parseSchema(
            "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><xsd:simpleType name=\"Code\">"
            + "<xsd:restriction><xsd:simpleType><xsd:restriction base=\"xsd:string\"/></xsd:simpleType>"
            + "<xsd:maxLength value=\"3\"/></xsd:restriction></xsd:simpleType></xsd:schema>");
        assertEquals(1, schema.getSimpleTypes().size());
    }
}
