package com.sap.aii.af.sdk.xi.mo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.af.sdk.xi.lang.Binary;

import org.junit.jupiter.api.Test;

/** Message objects read from and written to their XML or MIME form. */
class SdkMessageObjectTest {

    @Test
    void foldedPartHeaderIsReadWhole() throws Exception {
        Attachment attachment = new Attachment();
        attachment.setPart(new Binary("Content-Type: text/plain;\r\n charset=UTF-8\r\n\r\nhello".getBytes("US-ASCII")));

        assertEquals("text/plain; charset=UTF-8", attachment.getAttribute("Content-Type"));
        assertEquals("hello", attachment.getData().toString("US-ASCII"));
    }

    @Test
    void unusedNamespaceIsRemovedFromPayloadSetAsData() throws Exception {
        DefaultItem payload = new DefaultItem("urn:test:order", "Order", "o");
        payload.setData("<o:Order xmlns:o=\"urn:test:order\" xmlns:x=\"urn:test:unused\"><o:Id>42</o:Id></o:Order>");

        payload.removeUnusedNS();

        String data = payload.getDataAsString();
        assertFalse(data.contains("urn:test:unused"), data);
        assertTrue(data.contains("42"), data);
    }
}
