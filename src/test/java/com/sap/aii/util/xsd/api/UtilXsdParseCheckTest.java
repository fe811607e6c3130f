/*
 * Parses XSD text with XsdHandler.parseSchema into an XsdSchema, reads its complex types and runs
 * XsdChecker on it. The checker reports nothing for a schema with one complex type. When a complex
 * type and a simple type are both declared, its first message has severity 1. Further tests check
 * that a group reference keeps a minOccurs written before its ref attribute, and that a complex
 * type built in code keeps the values set on it.
 */
package com.sap.aii.util.xsd.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

/** An XSD parsed into its model and checked. */
class UtilXsdParseCheckTest {

    /**
     * The XML Schema namespace, bound to the xsd prefix in every schema text below.
     */
    private static final String NS = "http://www.w3.org/2001/XMLSchema";

    /**
     * The text is encoded as UTF-8 before it is parsed.
     */
    private static XsdSchema parse(String xsd) throws Exception {
        return new XsdHandler().parseSchema(new ByteArrayInputStream(xsd.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void schemaWithOneTypeIsParsedAndPassesTheChecks() throws Exception {
        XsdSchema schema = parse("<xsd:schema xmlns:xsd='" + NS + "' targetNamespace='urn:test'>"
            + "<xsd:complexType name='Order'><xsd:sequence>"
            + "<xsd:element name='id' type='xsd:string'/>"
            + "<xsd:element name='qty' type='xsd:int' minOccurs='0'/>"
            + "</xsd:sequence></xsd:complexType></xsd:schema>");

        // A raw List, so each element is cast to XsdComplexType.
        List types = schema.getComplexTypes();
        assertEquals(1, types.size());
        assertEquals("Order", ((XsdComplexType) types.get(0)).getName());
        // An empty result means the checker found no messages.
        assertEquals(0, new XsdChecker().checkSchema(schema).size());
    }

    @Test
    void schemaWithTwoTypesIsReportedAsError() throws Exception {
        XsdSchema schema = parse("<xsd:schema xmlns:xsd='" + NS + "' targetNamespace='urn:test'>"
            + "<xsd:complexType name='A'><xsd:sequence><xsd:element name='x' type='xsd:string'/></xsd:sequence></xsd:complexType>"
            + "<xsd:simpleType name='B'><xsd:restriction base='xsd:string'><xsd:maxLength value='3'/></xsd:restriction></xsd:simpleType>"
            + "</xsd:schema>");

        XsdChecker.Result result = new XsdChecker().checkSchema(schema);
        // At least one message is expected, and only the first one's severity is checked.
        assertTrue(result.size() >= 1);
        assertEquals(1, result.getSeverity(0));
    }

    @Test
    void groupReferenceKeepsOccurrenceGivenBeforeTheRef() throws Exception {
        XsdSchema schema = parse("<xsd:schema xmlns:xsd='" + NS + "' xmlns:t='urn:test' targetNamespace='urn:test'>"
            + "<xsd:group name='G'><xsd:sequence><xsd:element name='x' type='xsd:string'/></xsd:sequence></xsd:group>"
            + "<xsd:complexType name='A'><xsd:sequence><xsd:group minOccurs='0' ref='t:G'/></xsd:sequence></xsd:complexType>"
            + "</xsd:schema>");

        XsdComplexType type = (XsdComplexType) schema.getComplexTypes().get(0);
        // The first entry of the sequence particle is the group reference, whose minOccurs is 0 as
        // written.
        assertEquals(0, ((XsdGroup) type.getParticle().getElements().get(0)).getMinOccurs());
    }

    @Test
    void extensionOfANewComplexTypeKeepsItsData() throws Exception {
        // Built in code, not parsed, and attached to a new empty schema.
        XsdComplexType type = new XsdComplexType(new XsdSchema());
        type.setModification(1);
        type.setRestrictionExtensionId("e");

        assertEquals(1, type.getModification());
        assertEquals("e", type.getRestrictionExtensionId());
    }
}
