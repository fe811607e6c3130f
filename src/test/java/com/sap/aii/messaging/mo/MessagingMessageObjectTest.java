/*
 * Two checks on the older message model. Rebinding a prefix in a NamespaceContext removes the
 * reverse mapping from its old URI. A SOAPFault whose code lies in the namespace declared as
 * default on the enclosing element is written as a bare local name.
 */
package com.sap.aii.messaging.mo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.messaging.util.StreamXMLWriter;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

/** Message objects of the older message model and their namespace handling. */
class MessagingMessageObjectTest {

    @Test
    void reboundPrefixNoLongerMapsBackToOldUri() {
        NamespaceContext context = new NamespaceContext();
        context.setBinding("p", "urn:test:first");
        context.setBinding("p", "urn:test:second");

        // After the second binding the first URI has no prefix left, so the lookup returns null
        // rather than the stale p.
        assertNull(context.mapURIToPrefix("urn:test:first"));
        assertEquals("p", context.mapURIToPrefix("urn:test:second"));
    }

    @Test
    void faultCodeInDefaultNamespaceIsWrittenWithoutColon() throws Exception {
        SOAPFault fault = new SOAPFault();
        // The fault code joins namespace URI and local name with a caret; the URI here equals the
        // default namespace declared on the envelope below.
        fault.setFaultCode(SOAPFault.NSURI + "^Server");
        fault.setFaultString("failed");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamXMLWriter writer = StreamXMLWriter.createInstance();
        writer.open(out, "UTF-8");
        writer.startElement("Envelope");
        // This default declaration on the enclosing element is what lets marshal write the code
        // without a prefix and without a colon.
        writer.attribute("xmlns", SOAPFault.NSURI);
        fault.marshal(writer);
        writer.endElement("Envelope");
        writer.close();

        String xml = out.toString("UTF-8");
        assertTrue(xml.contains("<faultcode>Server</faultcode>"), xml);
    }
}
