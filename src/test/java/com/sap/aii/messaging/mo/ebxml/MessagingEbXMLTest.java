/*
 * Checks ebXML header classes against their XML form. Reading a MessageHeader rejects unknown
 * enumeration values, and a Via and an Error keep their fields through a write followed by a read.
 * The helpers turn a string into a scanner already advanced by one event, and turn any
 * XMLMarshallable into UTF-8 text, so round trips chain written into scannerOn.
 */
package com.sap.aii.messaging.mo.ebxml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.messaging.util.StreamXMLScanner;
import com.sap.aii.messaging.util.StreamXMLWriter;
import com.sap.aii.messaging.util.XMLMarshallable;
import com.sap.aii.messaging.util.XMLScanException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

/** ebXML header elements read from and written to their XML form. */
class MessagingEbXMLTest {

    /**
     * Advances the scanner by one event before returning; every unmarshal call in this class
     * starts from that position.
     */
    private static StreamXMLScanner scannerOn(String xml) throws Exception {
        StreamXMLScanner scanner = StreamXMLScanner.createInstance();
        scanner.open(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        scanner.next();
        return scanner;
    }

    /**
     * Writes the object alone, with no enclosing element, and returns the buffer contents decoded
     * as UTF-8 after the writer is closed.
     */
    private static String written(XMLMarshallable o) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamXMLWriter writer = StreamXMLWriter.createInstance();
        writer.open(out, "UTF-8");
        o.marshal(writer);
        writer.close();
        return out.toString("UTF-8");
    }

    /**
     * Builds a minimal header with the eb prefix bound to EbXMLMessageHeader.NSURI. The trailer
     * goes after MessageData as the last child, so each test varies only that element.
     */
    private static String messageHeader(String trailer) {
        return "<eb:MessageHeader xmlns:eb='" + EbXMLMessageHeader.NSURI + "' eb:version='1.0'>"
                + "<eb:From/><eb:To/><eb:CPAId>cpa</eb:CPAId><eb:ConversationId>c1</eb:ConversationId>"
                + "<eb:Service>svc</eb:Service><eb:Action>act</eb:Action>"
                + "<eb:MessageData><eb:MessageId>m1</eb:MessageId>"
                + "<eb:Timestamp>2024-01-02T03:04:05Z</eb:Timestamp></eb:MessageData>"
                + trailer + "</eb:MessageHeader>";
    }

    @Test
    void unknownDeliverySemanticsIsRefusedWhenRead() throws Exception {
        // A deliverySemantics value outside the known set must make unmarshal throw
        // XMLScanException instead of being kept or ignored.
        StreamXMLScanner scanner = scannerOn(messageHeader(
                "<eb:QualityOfServiceInfo eb:deliverySemantics='Sometimes'/>"));

        assertThrows(XMLScanException.class, () -> new EbXMLMessageHeader().unmarshal(scanner));
    }

    @Test
    void unknownSequenceStatusIsRefusedWhenRead() throws Exception {
        // A Status outside the known values is refused the same way, even though the element's
        // text is an ordinary number.
        StreamXMLScanner scanner = scannerOn(messageHeader(
                "<eb:SequenceNumber eb:Status='Restart'>3</eb:SequenceNumber>"));

        assertThrows(XMLScanException.class, () -> new EbXMLMessageHeader().unmarshal(scanner));
    }

    @Test
    void viaKeepsSyncReplyReliabilityAndAckAfterWriteAndRead() throws Exception {
        EbXMLVia via = new EbXMLVia();
        via.setSyncReply(true);
        via.setReliableMessagingMethod(EbXMLVia.RELIABLE_EBXML);
        via.setAckRequested(EbXMLVia.ACKNOWLEDGEMENT_SIGNED);

        // A fresh instance reads what the first one wrote, so every asserted value must pass
        // through the XML form.
        EbXMLVia back = new EbXMLVia();
        back.unmarshal(scannerOn(written(via)));

        assertTrue(back.getSyncReply());
        assertEquals(EbXMLVia.RELIABLE_EBXML, back.getReliableMessagingMethod());
        assertEquals(EbXMLVia.ACKNOWLEDGEMENT_SIGNED, back.getAckRequested());
    }

    @Test
    void errorKeepsCodeContextAfterWriteAndRead() throws Exception {
        // Error code, severity and location are filled in as well, but only the code context is
        // asserted after reading.
        EbXMLError error = new EbXMLError();
        error.setCodeContext("urn:test:errors");
        error.setErrorCode(EbXMLError.ERROR_DELIVERY_FAILURE);
        error.setSeverity(EbXMLError.SEVERITY_ERROR);
        error.setLocation("urn:test:location");

        EbXMLError back = new EbXMLError();
        back.unmarshal(scannerOn(written(error)));

        assertEquals("urn:test:errors", back.getCodeContext());
    }
}
