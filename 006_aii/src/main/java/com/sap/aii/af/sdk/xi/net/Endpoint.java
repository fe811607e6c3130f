package com.sap.aii.af.sdk.xi.net;

/**
 * An endpoint is an Internet-capable connection for linking messaging systems.
 */
public interface Endpoint {
    /**
     * These names how an endpoint is described: as a URI string, or as a properties table.
     */
    public static final String TYPE_URI = "uri";
    public static final String TYPE_PROPERTIES = "properties";

    /**
     * An endpoint transport protocol.
     * 
     */
    public String getProtocol();

    /**
     * A string value which is used during a registry lookup for this endpoint.
     * 
     */
    public String getRegistryEntry();

    /**
     * An endpoint URI representation.
     * 
     * @return The URI of this endpoint.
     */
    public String toURI();
}
