package com.sap.aii.af.sdk.xi.net.http.apache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.DefaultItem;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.util.EntityUtils;
import org.junit.jupiter.api.Test;

/** A message with an attachment written into an HTTP POST request. */
class SdkMIMEApacheOutputSourceTest {

    @Test
    void multipartMessageGetsItsContentTypeWithBoundary() throws Exception {
        Message message = new Message();
        DefaultItem payload = new DefaultItem("urn:test:order", "Order", "o");
        payload.setData("<o:Order xmlns:o=\"urn:test:order\"><o:Id>42</o:Id></o:Order>");
        message.addBodyItem("urn:test:order", "Order", payload);
        Attachment attachment = new Attachment();
        attachment.setData(new Binary("invoice text".getBytes("UTF-8")), "text/plain");
        message.addAttachment("cid:invoice@test", attachment);

        HttpPost post = new HttpPost("http://localhost/xi");
        new MIMEApacheOutputSource().serialize(new MessageContext(message), post);

        ContentType type = ContentType.get(post.getEntity());
        assertEquals("multipart/related", type.getMimeType());
        String body = EntityUtils.toString(post.getEntity(), "UTF-8");
        assertTrue(body.contains("--" + type.getParameter("boundary")), "body parts use the declared boundary");
    }
}
