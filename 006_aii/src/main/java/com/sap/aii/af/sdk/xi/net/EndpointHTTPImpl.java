package com.sap.aii.af.sdk.xi.net;

import java.util.Hashtable;

/**
 * This class provides implementations for the
 * <code>Endpoint.getProtocol()</code> and
 * <code>Endpoint.getRegistryEntry() </code>methods for HTTP transport endpoint
 * objects.
 * <p>
 * EXAMPLE
 * </p>
 * <p>
 * Consider an endpoint URI with the scheme "http", a server address, the path
 * "/XISOAPAdapter" and the query string "logid=4711".
 * </p>
 * <p>
 * <code>EndpointHTTPImpl</code> maps attributes as follows:
 * <ul>
 * <li>
 * <p>
 * the <code>getProtocol</code> method returns <code>http</code></p>
 * </li>
 * <li>
 * <p>
 * the <code>getRegistryEntry</code> method is mapped to <code>service</code>,
 * which holds the <code>path</code></p>
 * </li>
 * <li>
 * <p>
 * <code>pathQueryFrag</code> holds path, query and fragment together</p>
 * </li>
 * </ul>
 * </p>
 * 
 */
public class EndpointHTTPImpl extends EndpointImpl {
    /**
     * The endpoint's service.
     */
    public String service;

    /**
     * The path, query string and fragment of the URI (streamlined).
     */
    public String pathQueryFrag;

    /**
     * A constructor for objects that match the underlying transport protocol of
     * a particular endpoint. <br>
     * The HTTP endpoint URI has the form: <code>
     * http://hostname:port/path/logicalportname
     * </code>
     * or <code>
     * https://hostname:port/path/logicalportname
     * </code>.
     * <p>
     * The <code>parseURI()</code> method splits up the URI into parts, for example,
     * scheme, authority, path, query. <br>
     * The <code>path</code> is used as the service.
     * <p>
     * </p>
     * 
     * @param uri The URI of the endpoint.
     */
    public EndpointHTTPImpl(String uri) throws TransportException {
        super(uri);
        this.service = path;
        // All eight combinations of null path, query and fragment are covered, so pathQueryFrag is
        // always set. For example, path "/a", query "b=1" and fragment "f" give "/a?b=1#f".
        if (path != null && query != null && fragment != null) {
            this.pathQueryFrag = path + "?" + query + "#" + fragment;
        } else if (path != null && query != null && fragment == null) {
            this.pathQueryFrag = path + "?" + query;
        } else if (path != null && query == null && fragment == null) {
            this.pathQueryFrag = path;
        } else if (path == null && query == null && fragment == null) {
            this.pathQueryFrag = "";
        } else if (path == null && query != null && fragment == null) {
            this.pathQueryFrag = "?" + query;
        } else if (path == null && query != null && fragment != null) {
            this.pathQueryFrag = "?" + query + "#" + fragment;
        } else if (path == null && query == null && fragment != null) {
            this.pathQueryFrag = "#" + fragment;
        } else if (path != null && query == null && fragment != null) {
            this.pathQueryFrag = path + "#" + fragment;
        }
    }

    public EndpointHTTPImpl(Hashtable parameters) {
        super(parameters);
        // pathQueryFrag is not derived here, so it stays null for endpoints built from parameters.
        this.service = path;
    }

    /**
     * The transport protocol is HTTP.
     * 
     * @return A string NAME of the protocol, http
     */
    public String getProtocol() {
        return "http";
    }

    /**
     * The service of this endpoint.
     * 
     * @return The path of this URI, for example "/XISOAPAdapter".
     * 
     * @see #service
     */
    public String getRegistryEntry() {
        return service;
    }
}
