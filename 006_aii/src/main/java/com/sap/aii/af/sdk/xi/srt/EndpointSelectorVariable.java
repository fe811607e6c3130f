/*
 * Resolves the endpoint URI for each message from up to two string attributes of the incoming
 * context, read at level 1. The main variable gives a URI, resolved against the base when one is
 * set. The text of the part variable is then appended to that result. When an attribute is missing
 * or malformed, get keeps the endpoint it had reached so far, starting from the base.
 */
package com.sap.aii.af.sdk.xi.srt;

import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.util.URI;

/**
 * Dynamic endpoint provider based on an endpoint resolution from a variable value included in the
 * incoming message context.
 */
public class EndpointSelectorVariable implements EndpointSelector {

    //
    // Data
    //
    private String varname;
    /**
     * Left null by the no-argument and name-only constructors, which turns off the appended suffix
     * in get.
     */
    private String varpartname;
    private URI base;

    public static final String DEFAULT_VARIABLE = "@BUBBLE_TARGET_URL";
    public static final String DEFAULT_PART_VARIABLE = "@BUBBLE_PART_URL";

    // EndpointSelectorVariable
    public EndpointSelectorVariable() {
        this(DEFAULT_VARIABLE);
    }

    public EndpointSelectorVariable(String varname) {
        this.varname = varname;
    }

    public EndpointSelectorVariable(URI base) {
        this(DEFAULT_VARIABLE, base);
    }

    public EndpointSelectorVariable(String varname, String bases)
            throws URI.MalformedURIException {
        this(varname, DEFAULT_PART_VARIABLE, bases);
    }

    public EndpointSelectorVariable(String varname, String varpartname, String bases)
            throws URI.MalformedURIException {
        this.varname = varname;
        this.varpartname = varpartname;
        if (bases != null) {
            this.base = new URI(bases);
        }
    }

    public EndpointSelectorVariable(String varname, URI base) {
        this(varname, DEFAULT_PART_VARIABLE, base);
    }

    public EndpointSelectorVariable(String varname, String varpartname, URI base) {
        this.varname = varname;
        this.varpartname = varpartname;
        this.base = base;
    }

    // EndpointSelector
    public URI get(MessageContext inmc) {
        String purl = varname == null ? null : (String) inmc.getAttribute(varname,
                1);
        URI endpoint = base;
        if (purl != null) {
            try {
                // A malformed value leaves endpoint at base.
                endpoint = (base == null) ? new URI(purl) : new URI(base, purl);
            } catch (URI.MalformedURIException mux) {
                // keep the previous endpoint if the value is not a valid URI
            }
        }
        String p2url = varpartname == null ? null : (String) inmc.getAttribute(
                varpartname, 1);
        if (p2url != null) {
            try {
                endpoint = new URI(endpoint.toString() + p2url);
            } catch (URI.MalformedURIException mux) {
                // keep the previous endpoint if the value is not a valid URI
            }
        }
        // Null when no base is set and neither attribute yields a URI.
        return endpoint;
    }

    public String getVariableName() {
        return this.varname;
    }

    public void setVariableName(String varname) {
        this.varname = varname;
    }

    public URI getBaseEndpoint() {
        return this.base;
    }

    public void setBaseEndpoint(URI base) {
        this.base = base;
    }

}
