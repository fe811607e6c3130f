package com.sap.aii.af.sdk.xi.net;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.DefaultItem;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

/** A MIME message whose attachments are to be sent base64 encoded. */
class SdkMIMEOutputSourceTest {

    @Test
    void base64AttachmentsCarryNoInternalMarkerHeader() throws Exception {
        Message message = new Message();
        DefaultItem payload = new DefaultItem("urn:test:order", "Order", "o");
        payload.setData("<o:Order xmlns:o=\"urn:test:order\"><o:Id>42</o:Id></o:Order>");
        message.addBodyItem("urn:test:order", "Order", payload);
        for (String name : new String[] {"invoice", "receipt"}) {
            Attachment attachment = new Attachment();
            attachment.setData(new Binary((name + " text").getBytes("UTF-8")), "text/plain");
            message.addAttachment("cid:" + name + "@test", attachment);
        }
        MessageContext mc = new MessageContext(message);
        mc.setAttribute("ENCODEATTACHMENT", "true", 0);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new MIMEOutputSource().serialize(mc, out);

        assertFalse(out.toString("UTF-8").contains("ChangeEncoding"), out.toString("UTF-8"));
    }
}
