package com.sap.aii.messaging.mo.wss;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.messaging.util.StreamXMLWriter;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

/** WS-Security header elements written to their XML form. */
class MessagingWssTest {

    @Test
    void usernameTokenWithoutIdIsWritten() throws Exception {
        // With no Id set, no Id attribute may be written. Matching "Id=" in the whole output also
        // catches a prefixed Id.
        UsernameToken token = new UsernameToken();
        token.setUsername("anna");
        token.setPassword("secret");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamXMLWriter writer = StreamXMLWriter.createInstance();
        writer.open(out, "UTF-8");
        token.marshal(writer);
        writer.close();

        String xml = out.toString("UTF-8");
        assertTrue(xml.contains("anna"), xml);
        assertFalse(xml.contains("Id="), xml);
    }
}
