package com.sap.aii.af.sdk.xi.pkg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.DefaultItem;
import com.sap.aii.af.sdk.xi.mo.Item;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.net.Part;

import org.junit.jupiter.api.Test;

/** A message with a payload and an attachment, written with its MIME profile and read back. */
class SdkProfileRoundTripTest {

    @Test
    void messageWithAttachmentSurvivesWriteAndParse() throws Exception {
        Message message = new Message();
        DefaultItem payload = new DefaultItem("urn:test:order", "Order", "o");
        payload.setData("<o:Order xmlns:o=\"urn:test:order\"><o:Id>42</o:Id></o:Order>");
        message.addBodyItem("urn:test:order", "Order", payload);
        Attachment attachment = new Attachment();
        attachment.setData(new Binary("invoice text".getBytes("UTF-8")), "text/plain");
        attachment.setAttribute("Content-ID", "<invoice@test>");
        // The Content-ID carries angle brackets, while the attachment key is its cid: form without
        // them.
        message.addAttachment("cid:invoice@test", attachment);

        Profile profile = Profile.getInstance();
        // writeTo yields the whole part, headers included, so the content type can be checked in
        // the raw bytes.
        byte[] wire = profile.serialize(message).writeTo();
        assertTrue(new String(wire, "UTF-8").toLowerCase().contains("multipart/related"), "written as MIME multipart");

        Part read = new Part();
        // Read back from the raw bytes alone, as a receiver would get them.
        read.readFrom(new Binary(wire));
        Message back = profile.parse(read);

        assertEquals(1, back.numberOfBodyItems());
        Item body = back.getBodyItem(0);
        // Checks only for the order id, not the exact markup of the payload.
        assertTrue(((DefaultItem) body).getDataAsString().contains("42"), "payload kept");
        assertEquals(1, back.numberOfAttachments());
        assertEquals("invoice text", back.getAttachment(0).getData().toString("UTF-8"));
    }
}
