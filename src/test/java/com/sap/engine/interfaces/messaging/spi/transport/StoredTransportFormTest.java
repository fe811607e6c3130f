/*
 * Turns HTTP headers and credentials into their stored string form and reads them back through the
 * static factories, expecting the same type and the same values. Header values with quotes, equals
 * signs, a newline and a backslash, and a password with a vertical bar, check that the string form
 * keeps such characters intact.
 */
package com.sap.engine.interfaces.messaging.spi.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The text forms the message store keeps of headers and credentials read back to the same values. */
class StoredTransportFormTest {

    @Test
    void httpHeadersSurviveTheirTextForm() {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("Content-Type", "multipart/related; boundary=\"a=b\"");
        // A newline, a backslash and an equals sign in one value; all must come back unchanged.
        fields.put("X-Note", "two\nlines \\ and =");
        HTTPHeaders headers = new HTTPHeaders("POST", fields);

        // The transport passed here decides what kind of headers are built from the text.
        TransportHeaders read = TransportHeaders.createTransportHeadersFromString(Transport.HTTP,
                headers.getTransportHeadersAsString());

        assertTrue(read instanceof HTTPHeaders);
        assertEquals("POST", ((HTTPHeaders) read).getRequestMethod());
        // A lower-case name still finds Content-Type through the case-insensitive lookup, while
        // getHeader is given the exact name.
        assertEquals("multipart/related; boundary=\"a=b\"", read.getHeaderIgnoreCase("content-type"));
        assertEquals("two\nlines \\ and =", read.getHeader("X-Note"));
        // Map equality with the source map checks that exactly these two fields come back, with
        // the request method kept apart from them.
        assertEquals(fields, read.toMap());
    }

    @Test
    void responseStatusAndMessageSurvive() {
        HTTPHeaders headers = new HTTPHeaders(500);
        headers.setResponseMessage("Internal Server Error");

        // Read back under HTTPS rather than HTTP, which must still give HTTPHeaders.
        HTTPHeaders read = (HTTPHeaders) TransportHeaders.createTransportHeadersFromString(Transport.HTTPS,
                headers.getTransportHeadersAsString());

        assertEquals(500, read.getResponseStatus());
        assertEquals("Internal Server Error", read.getResponseMessage());
        // A response with only status and message has no header fields.
        assertTrue(read.toMap().isEmpty());
    }

    @Test
    void credentialsSurviveTheirTextForm() {
        PasswordCredential pw = (PasswordCredential) Credential.createCredentialFromString(
                new PasswordCredential(PasswordCredential.TYPE, "user", "se|cret", "100", "EN").getCredentialAsString());
        assertEquals("user", pw.getName());
        assertEquals("se|cret", pw.getPassword());
        assertEquals("100", pw.getSapClient());
        assertEquals("EN", pw.getSapLanguage());

        CertificateCredential cert = (CertificateCredential) Credential.createCredentialFromString(
                new CertificateCredential("client-cert", "WebServiceSecurity", null, null).getCredentialAsString());
        assertEquals("client-cert", cert.getName());
        assertEquals("WebServiceSecurity", cert.getView());
        assertNull(cert.getSapClient());

        // An empty string gives no credential at all.
        assertNull(Credential.createCredentialFromString(""));
    }
}
