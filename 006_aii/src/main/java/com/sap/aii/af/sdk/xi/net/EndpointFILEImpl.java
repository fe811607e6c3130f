package com.sap.aii.af.sdk.xi.net;

import java.util.Hashtable;

/**
 * This class provides implementations for the
 * <code>Endpoint.getProtocol()</code> and
 * <code>Endpoint.getRegistryEntry()</code> methods for file transport endpoint
 * objects.
 * <p>
 * EXAMPLE
 * </p>
 * For example, the Endpoint URI <code>file:/home/nw2002/usr/sap/data/hmw</code>
 * has the
 * scheme <code>file</code>, the path
 * <code>/home/nw2002/usr/sap/data/hmw</code> and the registry entry
 * <code>/home/nw2002/usr/sap/data/hmw</code>.
 * <p>
 * </p>
 * The <code>toURI()</code> and <code>toParameters()</code> methods provide
 * choice of construction parameter (URI or Hashtable).
 */
public class EndpointFILEImpl extends EndpointImpl {
    /**
     * A constructor for objects that match the underlying transport protocol of
     * a particular endpoint. The file pathname is entered as the Endpoint URI.
     * 
     * @param uri The URI of the endpoint.
     */
    public EndpointFILEImpl(String uri) throws TransportException {
        super(uri);
    }

    public EndpointFILEImpl(Hashtable parameters) {
        super(parameters);
    }

    /**
     * An endpoint transport protocol.
     * 
     * @return The protocol of the endpoint.
     */
    public String getProtocol() {
        return "file";
    }

    /**
     * A string value which is used during a registry lookup for this endpoint.
     * 
     * @return The registry entry.
     */
    public String getRegistryEntry() {
        // The registry entry is the raw parsed path, for example "/home/x" for "file:/home/x". It
        // is null when the URI has only an authority and no path.
        return path;
    }
}
