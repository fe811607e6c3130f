/*
 * Receives HTTP POSTs whose path info names a server connection and a protocol. It copies the
 * request headers and body into a transport package and sends that, with a callback endpoint built
 * from the request URL, to the connection found through a JNDI-looked-up factory. A reply with a
 * body is written back with its status and headers. Any other outcome gets 202, and lookup or
 * messaging failures get 500.
 */
package com.sap.engine.messaging.impl.core.transport.http;

import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.HTTPHeaders;
import com.sap.engine.interfaces.messaging.spi.transport.Transport;
import com.sap.engine.interfaces.messaging.spi.transport.TransportBody;
import com.sap.engine.interfaces.messaging.spi.transport.TransportHeaders;
import com.sap.engine.interfaces.messaging.spi.transport.TransportPackage;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The messaging system's HTTP inbound endpoint, which the HTTP transmitters reach: a POST to
 * .../receive/&lt;connection&gt;/&lt;protocol&gt; (e.g. /MessagingSystem/receive/AFW/XI) hands the
 * request's headers and body to the server connection &lt;connection&gt; for the protocol handler
 * &lt;protocol&gt; and answers with the reply package (202 without one).
 */
public class HTTPReceiverServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // For "/AFW/XI", stripping the leading slash and splitting gives ["AFW", "XI"]; missing
        // path info yields an empty array and so a 404.
        String[] path = req.getPathInfo() == null ? new String[0] : req.getPathInfo().substring(1).split("/");
        if (path.length != 2) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND, "Expected .../receive/<connection>/<protocol>");
            return;
        }
        HTTPHeaders headers = new HTTPHeaders("POST");
        for (Enumeration<String> names = req.getHeaderNames(); names.hasMoreElements();) {
            String name = names.nextElement();
            // Only the first value of a repeated header is copied.
            headers.setHeader(name, req.getHeader(name));
        }
        TransportPackage in = new TransportPackage(headers, new TransportBody(req.getInputStream()));
        // The callback points back at this same request URL, as HTTPS when the request arrived
        // over TLS.
        Endpoint callback = new Endpoint(req.isSecure() ? Transport.HTTPS : Transport.HTTP, req.getRequestURL().toString());
        TransportPackage reply;
        try {
            ConnectionFactory factory = (ConnectionFactory) new InitialContext().lookup(ConnectionFactory.JNDI_NAME);
            reply = factory.createServerConnection(path[0]).request(path[1], in, callback, null);
        } catch (NamingException | MessagingException e) {
            resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
            return;
        }
        // With no reply body, any reply headers are discarded.
        if (reply == null || reply.getBody() == null) {
            resp.setStatus(HttpServletResponse.SC_ACCEPTED);
            return;
        }
        TransportHeaders replyHeaders = reply.getHeaders();
        // A status of 0 or below leaves the container's default status.
        if (replyHeaders instanceof HTTPHeaders && ((HTTPHeaders) replyHeaders).getResponseStatus() > 0)
            resp.setStatus(((HTTPHeaders) replyHeaders).getResponseStatus());
        if (replyHeaders != null) {
            for (Map.Entry<String, Object> h : replyHeaders.toMap().entrySet())
                resp.setHeader(h.getKey(), String.valueOf(h.getValue()));
        }
        byte[] body = reply.getBody().toByteArray();
        // Set before writing so the length is declared before the body is sent.
        resp.setContentLength(body.length);
        resp.getOutputStream().write(body);
    }
}
