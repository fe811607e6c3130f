/*
 * Maps a protocol name to a transport object. Asynchronous servers and endpoints are built for
 * http, https, smtp and file, with http and https sharing the HTTP classes; synchronous servers
 * are refused for every protocol. Names match case-insensitively, and any other name ends in a
 * TransportException that quotes it. The three createEndpoint variants use the same mapping and
 * differ only in whether the endpoint gets a URI string or a parameter table.
 */
package com.sap.aii.messaging.net;

import java.util.Hashtable;

public class FactoryImpl extends Factory {

    public String[] getSupportedProtocols() throws TransportException {
        // A new array is built on each call, so a caller that changes it does not affect later
        // results.
        String[] strtab = {"http", "https", "file", "smtp"};

        return strtab;

    }

    public ServerSync createServerSync(String protocol, Hashtable parameters) throws TransportException {

        // Throws whatever the protocol, including the four names listed by getSupportedProtocols.
        throw new TransportException("Protocol " + protocol + " not supported");
    }

    public ServerAsync createServerAsync(String protocol, Hashtable parameters) throws TransportException {

        if (protocol.equalsIgnoreCase("http") || protocol.equalsIgnoreCase("https")) {
            return new ServerHttpImpl(parameters);

        } else if (protocol.equalsIgnoreCase("smtp")) {
        	return new ServerSMTPImpl(parameters);
        } else if (protocol.equalsIgnoreCase("file")) {
            return new ServerFileImpl(parameters);

        } else {
            throw new TransportException("Protocol " + protocol + " not supported");
        }
    }

    public Endpoint createEndpoint(String protocol, String uri) throws TransportException {

        if (protocol.equalsIgnoreCase("http") || protocol.equalsIgnoreCase("https")) {
            return new EndpointHTTPImpl(uri);

        } else if (protocol.equalsIgnoreCase("smtp")) {
            return new EndpointSMTPImpl(uri);

        } else if (protocol.equalsIgnoreCase("file")) {
            return new EndpointFILEImpl(uri);

        } else {
            throw new TransportException("Protocol " + protocol + " not supported");
        }
    }

    public Endpoint createEndpoint(String uri) throws TransportException {

        // The scheme is the text before the first colon, so "file:/tmp/out" gives "file". A uri
        // with no colon gives a zero-length scheme, which matches no branch and is rejected. The
        // full uri, not just the rest after the colon, goes to the endpoint.
        int cpos = uri.indexOf(':');
        if (cpos < 0) cpos = 0;
        String protocol = uri.substring(0, cpos);

        if (protocol.equalsIgnoreCase("http") || protocol.equalsIgnoreCase("https")) {
            return new EndpointHTTPImpl(uri);

        } else if (protocol.equalsIgnoreCase("smtp")) {
            return new EndpointSMTPImpl(uri);

        } else if (protocol.equalsIgnoreCase("file")) {
            return new EndpointFILEImpl(uri);

        } else {
            throw new TransportException("Protocol " + protocol + " not supported");
        }
    }

    public Endpoint createEndpoint(String protocol, Hashtable parameters)
            throws TransportException {

        if (protocol.equalsIgnoreCase("http") || protocol.equalsIgnoreCase("https")) {
            return new EndpointHTTPImpl(parameters);

        } else if (protocol.equalsIgnoreCase("smtp")) {
            return new EndpointSMTPImpl(parameters);

        } else if (protocol.equalsIgnoreCase("file")) {
            return new EndpointFILEImpl(parameters);

        } else {
            throw new TransportException("Protocol " + protocol + " not supported");
        }
    }
}
