package com.sap.aii.af.sdk.xi.srt;

import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.util.URI;

/**
 * Simple endpoint provider based on a fixed endpoint.
 */
public class EndpointSelectorFixed implements EndpointSelector {

    //
    // Data
    //
    private URI endpoint;

    /**
     * constructor without endpoint; the endpoint can be set later with setEndpoint.
     */
    public EndpointSelectorFixed() {
    }

    /**
     * constructor fixing endpoint with a String of the endpoint URI.
     * 
     * @param url endpoint url in string format
     * @exception URI.MalformedURIException if failed to parse the string input
     */
    public EndpointSelectorFixed(String url) throws URI.MalformedURIException {
        // The string is parsed right away, so an invalid URL fails here and not in get.
        this.endpoint = new URI(url);
    }

    /**
     * constructor fixing the endpoint with a URI obtained as a parameter.
     * 
     * @param endpoint an endpoint URI
     */
    public EndpointSelectorFixed(URI endpoint) {
        this.endpoint = endpoint;
    }

    // EndpointSelector
    public URI get(MessageContext inmc) {
        // The request context is ignored, and the result is null while no endpoint has been set.
        return endpoint;
    }

    /**
     * returns an endpoint URI
     * 
     * @return URI
     */
    public URI getEndpoint() {
        return endpoint;
    }

    /**
     * sets an endpoint
     * 
     * @param endpoint an endpoint URI
     */
    public void setEndpoint(URI endpoint) {
        this.endpoint = endpoint;
    }

}
