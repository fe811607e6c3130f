/*
 * Parses an IDoc description held in a string, converts its parent segment into an XSD schema and
 * checks the schema's include locations. The description has one parent segment with two child
 * segments, and each child turns into one include, in document order. A location joins the IDoc
 * type name and the segment name with a bar. Each slash in a segment name becomes "_-", so
 * "/ABC/E1CHILD" appears as "_-ABC_-E1CHILD".
 */
package com.sap.aii.ib.core.extimport.abapimportsource.trafo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.aii.utilxi.xml.xdom.XDOMInputter;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xsd.api.XsdInclude;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/** An imported IDoc type is turned into one schema per segment. */
class IdocImportTest {

    /**
     * Namespace of every element in the IDOC string; each findSubElement lookup below passes it
     * together with the local name.
     */
    static final String NS = "urn:sap-com:ifr:v2:metamodel";

    static final String IDOC =
        "<ifr:idoc xmlns:ifr=\"" + NS + "\"><ifr:definition><ifr:segments>"
        + "<ifr:segment name=\"E1PARENT\"><ifr:properties/><ifr:definition><ifr:fields/><ifr:segments>"
        + "<ifr:segment name=\"E1CHILD\"><ifr:properties/><ifr:definition><ifr:fields/></ifr:definition></ifr:segment>"
        + "<ifr:segment name=\"/ABC/E1CHILD\"><ifr:properties/><ifr:definition><ifr:fields/></ifr:definition></ifr:segment>"
        + "</ifr:segments></ifr:definition></ifr:segment>"
        + "</ifr:segments></ifr:definition></ifr:idoc>";

    @Test
    void segmentSchemaIncludesTheSchemasOfItsChildSegments() throws Exception {
        XElement idoc = new XDOMInputter().parse(new InputSource(new StringReader(IDOC)));
        // Walks idoc, then definition, then segments, then the first segment, which is E1PARENT.
        // The child segments sit one level deeper, inside E1PARENT's own definition.
        XElement parent = XDOMHelper.findSubElement(XDOMHelper.findSubElement(
                XDOMHelper.findSubElement(idoc, "definition", NS), "segments", NS), "segment", NS);

        // "ORDERS05" is the IDoc type name that becomes the first key element of every include
        // location below.
        XsdSchema schema = IDOCToXSD.convertSegmentToXsd(idoc, parent, "E1PARENT", "ORDERS05", false, null, true, null);

        List<String> locations = new ArrayList<String>();
        for (XsdInclude include : schema.getIncludeList()) {
            locations.add(include.getSchemaLocation());
        }
        List<String> expected = new ArrayList<String>();
        expected.add("ifr://schema?keyelements=ORDERS05|E1CHILD");
        expected.add("ifr://schema?keyelements=ORDERS05|_-ABC_-E1CHILD");
        // Compared as lists, so the order counts too: E1CHILD comes before the slash-named child,
        // as in the IDoc string.
        assertEquals(expected, locations);
    }
}
