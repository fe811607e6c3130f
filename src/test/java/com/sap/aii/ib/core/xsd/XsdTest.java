/*
 * Parses schemas from strings and resolves their references through a container holding just that
 * schema. One test checks that an element reached through a group reference with
 * maxOccurs="unbounded" is reported as repeating. The other checks that a restriction derived from
 * an already restricted type reports its own length facets, not its base's. The properties are set
 * up once, before all tests, with an empty set.
 */
package com.sap.aii.ib.core.xsd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.aii.utilxi.xml.api.NamespaceMapping;
import com.sap.aii.utilxi.xml.api.XPathMap;
import com.sap.aii.utilxi.xsd.api.XsdFacet;
import com.sap.aii.utilxi.xsd.api.XsdHandler;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.util.Properties;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Type information is gathered from schemas in a container. */
class XsdTest {

    @BeforeAll
    static void properties() {
        // Runs once per class, before any schema is parsed, with an empty Properties object.
        com.sap.aii.utilxi.prop.api.AIIProperties.init(new Properties());
    }

    /**
     * Registers the schema under the file name "order.xsd" and wraps the container in a resolver;
     * the second resolver argument is null.
     */
    private static XsdReferenceResolver resolverFor(XsdSchema schema) {
        SchemaContainer container = new SchemaContainer();
        container.addSchema("order.xsd", schema);
        return new ContainerReferenceResolver(container, null);
    }

    @Test
    void elementInRepeatedGroupReferenceIsMulti() throws Exception {
        XsdSchema schema = new XsdHandler().parseSchema(
            "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:test:order\""
            + " xmlns=\"urn:test:order\">"
            + "<xsd:element name=\"Order\"><xsd:complexType>"
            + "<xsd:group ref=\"Items\" maxOccurs=\"unbounded\"/></xsd:complexType></xsd:element>"
            + "<xsd:group name=\"Items\"><xsd:sequence><xsd:element name=\"Item\" type=\"xsd:string\"/>"
            + "</xsd:sequence></xsd:group></xsd:schema>");
        NamespaceMapping nsps = new NamespaceMapping();
        nsps.setNamespace("p", "urn:test:order");
        XPathMap xpm = new XPathMap(nsps);
        // Order carries the "p" prefix because it is a global element of the target namespace.
        // Item has none because the schema sets no elementFormDefault, so its local elements are
        // unqualified by the XML Schema default.
        xpm.putXPath("item", "/p:Order/Item");

        XpathService.actualizeXpathInfo(xpm, resolverFor(schema), true, false);

        // Item itself has the default maxOccurs of 1; only the group reference's unbounded
        // maxOccurs can make it multi. isMulti returns a Boolean object, which is compared with
        // Boolean.TRUE.
        assertEquals(Boolean.TRUE, xpm.isMulti("item"));
    }

    @Test
    void derivedLengthRestrictionIsKept() throws Exception {
        XsdSchema schema = new XsdHandler().parseSchema(
            "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:test:order\""
            + " xmlns=\"urn:test:order\">"
            + "<xsd:simpleType name=\"Text\"><xsd:restriction base=\"xsd:string\">"
            + "<xsd:minLength value=\"1\"/><xsd:maxLength value=\"40\"/></xsd:restriction></xsd:simpleType>"
            + "<xsd:element name=\"Code\"><xsd:simpleType><xsd:restriction base=\"Text\">"
            + "<xsd:minLength value=\"3\"/><xsd:maxLength value=\"5\"/></xsd:restriction></xsd:simpleType>"
            + "</xsd:element></xsd:schema>");

        // Code is the schema's only top-level element, at index 0.
        XsdSimpleTypeInfo info = XsdSimpleTypeInfo.getFromElementAttribute(
                schema.getElements().get(0), resolverFor(schema));

        TreeMap<String, String> facets = new TreeMap<>();
        for (XsdFacet facet : info.getFacets()) {
            facets.put(facet.getFacetName(), facet.getFacetValue());
        }
        // The base type Text has 1 and 40; Code's restriction has 3 and 5. The map keeps one value
        // per facet name, and its sorted keys give a fixed string, with maxLength before
        // minLength.
        assertEquals("{maxLength=5, minLength=3}", facets.toString());
    }
}
