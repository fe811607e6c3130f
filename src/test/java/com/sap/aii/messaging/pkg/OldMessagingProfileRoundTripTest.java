/*
 * Two checks on the MIME Profile of the older message model. The first builds a Message with one
 * XML body item and one text attachment. It serializes the message to a Part, writes that to
 * bytes, reads them into a new Part and parses it back, comparing counts and contents. The second
 * serializes an XMB message that carries an application error header, using the profile looked up
 * by a SOAP 1.1 name, and looks for the fault attachment's text in the written content.
 */
package com.sap.aii.messaging.pkg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.mo.Attachment;
import com.sap.aii.messaging.mo.DefaultItem;
import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.xmb.XMBErrorHeader;
import com.sap.aii.messaging.mo.xmb.XMBMessageOperator;
import com.sap.aii.messaging.net.Part;

import org.junit.jupiter.api.Test;

/** The older message model: payload and attachment written with the MIME profile and read back. */
class OldMessagingProfileRoundTripTest {

    @Test
    void messageWithAttachmentSurvivesWriteAndParse() throws Exception {
        Message message = new Message();
        DefaultItem payload = new DefaultItem("urn:test:order", "Order", "o");
        payload.setData("<o:Order xmlns:o=\"urn:test:order\"><o:Id>7</o:Id></o:Order>");
        message.addBodyItem("urn:test:order", "Order", payload);
        Attachment attachment = new Attachment();
        attachment.setData(new Binary("delivery note".getBytes("UTF-8")), "text/plain");
        // The attachment is stored under the cid: form of the same identifier that its Content-ID
        // header holds.
        attachment.setAttribute("Content-ID", "<note@test>");
        message.addAttachment("cid:note@test", attachment);

        Profile profile = Profile.getInstance();
        byte[] wire = profile.serialize(message).writeTo();
        // Lower-casing first lets the check accept any capitalisation of the multipart media type.
        assertTrue(new String(wire, "UTF-8").toLowerCase().contains("multipart/related"), "written as MIME multipart");

        Part read = new Part();
        // A new Part parses the bytes, so parse sees only what writeTo produced.
        read.readFrom(new Binary(wire));
        Message back = profile.parse(read);

        assertEquals(1, back.numberOfBodyItems());
        // Only the presence of the Id value is checked, not the exact markup of the payload.
        assertTrue(((DefaultItem) back.getBodyItem(0)).getDataAsString().contains("7"), "payload kept");
        assertEquals(1, back.numberOfAttachments());
        assertEquals("delivery note", ((Binary) back.getAttachment(0).getData()).toString("UTF-8"));
    }

    @Test
    void applicationFaultIsWrittenIntoFaultDetail() throws Exception {
        Message message = (Message) XMBMessageOperator.createXMBMessage();
        Attachment fault = new Attachment();
        fault.setData(new Binary("<f:Rejected xmlns:f=\"urn:test:fault\">no stock</f:Rejected>".getBytes("UTF-8")), "text/xml");
        message.addAttachment("cid:fault@test", fault);
        XMBErrorHeader error = new XMBErrorHeader();
        error.setErrorCode("APPLICATION_ERROR");
        // The fault's namespace and name equal the root element of the fault attachment.
        error.setApplicationFaultMessageNamespace("urn:test:fault");
        error.setApplicationFaultMessage("Rejected");
        message.addHeaderItem("http://sap.com/xi/XI/Message/30", "Error", error);

        Part part = Profile.getInstance("http://sap.com/xi/WebService/soap1.1").serialize(message);

        assertTrue(new String(part.writeContentTo(), "UTF-8").contains("no stock"), "fault payload in the detail");
    }
}
