/*
 * Parses WSDL text into an XDOM element and then into the WSDL model, checks the target namespace,
 * message, port type and import, then saves the model back to an element and writes it as text to
 * check that their names survive. A second parse runs with error collection on, so an unqualified
 * child of the root is recorded as a parser error while the message and port type after it are
 * still read. One test builds an operation through the factory and checks the order of its sub
 * elements after its direction is switched.
 */
package com.sap.aii.utilxi.wsdl.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.utilxi.xml.xdom.XDOMInputter;
import com.sap.aii.utilxi.xml.xdom.XDOMOutputter;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/**
 * A WSDL document is read into the WSDL model and written back out.
 */
class UtilxiWsdlRoundTripTest {

    /**
     * Holds exactly one message, one port type and one import, which the size checks and the
     * import lookup below rely on. The part declares its own xsd prefix, and the operation's input
     * refers to the message through the p1 prefix bound to the target namespace.
     */
    static final String WSDL =
        "<wsdl:definitions xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\" name=\"OrderService\""
        + " targetNamespace=\"urn:test:order\" xmlns:p1=\"urn:test:order\">"
        + "<wsdl:import namespace=\"urn:test:common\" location=\"common.wsdl\"/>"
        + "<wsdl:message name=\"OrderRequest\"><wsdl:part name=\"id\" type=\"xsd:string\""
        + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"/></wsdl:message>"
        + "<wsdl:portType name=\"OrderOut\"><wsdl:operation name=\"send\">"
        + "<wsdl:input message=\"p1:OrderRequest\"/></wsdl:operation></wsdl:portType>"
        + "</wsdl:definitions>";

    @BeforeAll
    static void properties() {
        // Runs once before any test and sets up the library's property access with an empty set of
        // properties, before the parsers and factories below are used.
        com.sap.aii.utilxi.prop.api.AIIProperties.init(new Properties());
    }

    @Test
    void turningAnOperationInboundKeepsItsInputFirst() {
        // The false argument is passed as it stands; only the factory's create methods are used
        // afterwards.
        WsdlFactory factory = WsdlFactory.getInstance(false);
        WsdlOperation operation = factory.createOperation();
        operation.setInbound(false);
        WsdlParameter input = factory.createInputParameter();
        WsdlParameter output = factory.createOutputParameter();
        // Input and output are both set while the operation is still outbound.
        operation.setInput(input, true);
        operation.setOutput(output, true);

        // Switching to inbound afterwards must keep the input ahead of the output in
        // getSubElements, as the list assertion checks.
        operation.setInbound(true);

        assertEquals(Arrays.asList(input, output), operation.getSubElements());
    }

    @Test
    void wsdlIsReadIntoTheModelAndWrittenBack() throws Exception {
        XElement in = new XDOMInputter().parse(new InputSource(new StringReader(WSDL)));
        // The one-argument parse is used here; the stray-element test uses the two-argument form
        // with true.
        Wsdl wsdl = WsdlHandler.getInstance().parseWsdl(in);

        assertEquals("urn:test:order", wsdl.getTargetNamespace());
        assertEquals(1, wsdl.getMessages().size());
        assertEquals(1, wsdl.getPortTypes().size());
        // The import is found by its namespace, and its location must be the relative file name
        // given in the source.
        assertEquals("common.wsdl", wsdl.getImport("urn:test:common").getLocation());

        // The checks below only look for attribute values with contains, so they hold whatever
        // element order, prefixes or formatting the writer uses; the written text is the failure
        // message.
        XElement out = WsdlHandler.getInstance().saveWsdlToElement(wsdl);
        StringWriter w = new StringWriter();
        new XDOMOutputter().write(out, w);
        String written = w.toString();
        assertTrue(written.contains("name=\"OrderRequest\""), written);
        assertTrue(written.contains("location=\"common.wsdl\""), written);
        assertTrue(written.contains("name=\"OrderOut\""), written);
    }

    @Test
    void unqualifiedRootChildIsRecordedWhenParsingAllErrors() throws Exception {
        // Inserts an element with no namespace prefix directly before the message, so the root
        // gains one unqualified child ahead of the message and port type.
        String wsdlWithStray = WSDL.replace("<wsdl:message ", "<stray/><wsdl:message ");
        XElement in = new XDOMInputter().parse(new InputSource(new StringReader(wsdlWithStray)));
        // With true, the test expects the stray element to be recorded in getParserErrors, while
        // the message and port type that follow are still read into the model.
        Wsdl wsdl = WsdlHandler.getInstance().parseWsdl(in, true);

        assertFalse(wsdl.getParserErrors().isEmpty());
        assertEquals(1, wsdl.getMessages().size());
        assertEquals(1, wsdl.getPortTypes().size());
    }
}
