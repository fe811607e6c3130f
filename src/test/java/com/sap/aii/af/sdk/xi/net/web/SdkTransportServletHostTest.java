package com.sap.aii.af.sdk.xi.net.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.DefaultItem;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.net.HTTPClientConnection;
import com.sap.aii.af.sdk.xi.util.URI;
import com.sap.engine.boot.EngineHost;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The SDK's HTTP client posts a message to the TransportServlet of the started program (the host
 * on a free localhost port); the servlet hands it to its listener and returns the answer.
 */
class SdkTransportServletHostTest {

    private static EngineHost host;

    @BeforeAll
    static void startProgram() throws Exception {
        System.setProperty("host.port", "0");
        System.setProperty("host.address", "127.0.0.1");
        if (System.getProperty("java.naming.factory.initial") == null) {
            System.setProperty("java.naming.factory.initial", "com.sap.engine.boot.naming.MemoryContextFactory");
        }
        host = new EngineHost();
        host.start();
    }

    @AfterAll
    static void stopProgram() {
        if (host != null) {
            host.stop();
        }
    }

    private HTTPClientConnection client() throws Exception {
        return new HTTPClientConnection(new URI("http://127.0.0.1:" + host.port() + "/sdk/TransportServlet"));
    }

    @Test
    void messageIsAnsweredByTheServletsListener() throws Exception {
        assertFalse(host.notStarted().contains("web application /sdk (006_aii)"), "servlet started");
        Message message = new Message();
        DefaultItem payload = new DefaultItem("urn:test:ping", "Ping", "p");
        payload.setData("<p:Ping xmlns:p=\"urn:test:ping\">hello</p:Ping>");
        message.addBodyItem("urn:test:ping", "Ping", payload);
        Attachment attachment = new Attachment();
        attachment.setData(new Binary("extra".getBytes("UTF-8")), "text/plain");
        attachment.setAttribute("Content-ID", "<extra@test>");
        message.addAttachment("cid:extra@test", attachment);

        HTTPClientConnection connection = client();
        MessageContext answer = connection.post(new MessageContext(message));

        assertEquals(200, connection.getStatusCode());
        Message reply = answer.getMessage();
        assertTrue(((DefaultItem) reply.getBodyItem(0)).getDataAsString().contains("hello"));
        assertEquals("extra", reply.getAttachment(0).getData().toString("UTF-8"));
    }

    @Test
    void bodyThatIsNoSoapMessageIsRefusedWith400() throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "http://127.0.0.1:" + host.port() + "/sdk/TransportServlet").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/plain");
        c.getOutputStream().write("just text".getBytes("UTF-8"));

        assertEquals(400, c.getResponseCode());
    }

    @Test
    void chunkedSoapMessageWithoutContentLengthIsAnswered() throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "http://127.0.0.1:" + host.port() + "/sdk/TransportServlet").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setChunkedStreamingMode(64);
        c.setRequestProperty("Content-Type", "text/xml");
        c.getOutputStream().write(("<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP:Body>"
                + "<p:Ping xmlns:p=\"urn:test:ping\">hello</p:Ping></SOAP:Body></SOAP:Envelope>").getBytes("UTF-8"));

        assertEquals(200, c.getResponseCode());
        assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("hello"));
    }
}
