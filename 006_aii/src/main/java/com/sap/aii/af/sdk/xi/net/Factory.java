package com.sap.aii.af.sdk.xi.net;

import java.util.Hashtable;

/**
 * Factory class for endpoint objects and clients and servers:
 * <code>ClientInOut, ClientIn, ServerSync</code> and <code>ServerAsync</code>.
 * Implements the singleton pattern.
 */
public abstract class Factory {
    public static final String HTTP_PROTOCOL = "http";

    public static final String HTTPS_PROTOCOL = "https";

    public static final String SMTP_PROTOCOL = "smtp";

    public static final String FILE_PROTOCOL = "file";

    /*
     * Private
     */
    private static FactoryImpl factoryImpl;

    /**
     * Returns the shared factory instance, creating it on first use.
     */
    public static Factory createInstance() {
        // Lazy creation without synchronization: concurrent first calls may each construct an
        // instance, and the last one assigned is kept.
        if (factoryImpl == null) {
            factoryImpl = new FactoryImpl();
        }

        return factoryImpl;
    }

    /**
     * As with the methods below, this base implementation always throws, and subclasses override
     * it.
     */
    public String[] getSupportedProtocols() throws TransportException {
        throw new TransportException("Method not implemented");
    }

    /**
     * Implement in subclass; this implementation always throws a
     * TransportException.
     */
    public ClientInOut createClientInOut(String protocol, Hashtable parameters) throws TransportException {
        throw new TransportException("Method not implemented");
    }

    /**
     * Implement in subclass; this implementation always throws a
     * TransportException.
     */
    public ClientIn createClientIn(String protocol, Hashtable parameters) throws TransportException {
        throw new TransportException("Method not implemented");
    }

    /**
     * Implement in subclass; this implementation always throws a
     * TransportException.
     */
    public ServerSync createServerSync(String protocol, Hashtable parameters) throws TransportException {
        throw new TransportException("Method not implemented");
    }

    /**
     * Implement in subclass; this implementation always throws a
     * TransportException.
     */
    public ServerAsync createServerAsync(String protocol, Hashtable parameters) throws TransportException {
        throw new TransportException("Method not implemented");
    }

    /**
     * Implement in subclass; this implementation always throws a
     * TransportException.
     */
    public Endpoint createEndpoint(String protocol, Hashtable parameters) throws TransportException {
        throw new TransportException("Method not implemented");
    }

    /**
     * Implement in subclass; this implementation always throws a
     * TransportException.
     */
    public Endpoint createEndpoint(String protocol, String uri) throws TransportException {
        throw new TransportException("Method not implemented");
    }

    /**
     * Implement in subclass; this implementation always throws a
     * TransportException.
     */
    public Endpoint createEndpoint(String uri) throws TransportException {
        throw new TransportException("Method not implemented");
    }
}
