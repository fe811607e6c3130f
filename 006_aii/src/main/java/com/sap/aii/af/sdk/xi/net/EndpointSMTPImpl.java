package com.sap.aii.af.sdk.xi.net;

import java.util.Hashtable;

/**
 * This class provides implementations for the
 * <code>Endpoint.getProtocol()</code> and
 * <code>Endpoint.getRegistryEntry()</code> methods for SMTP transport endpoint
 * objects.
 * <p></p>
 * The recipient address is taken from the path and the subject from the
 * fragment of the endpoint URI, as in <code>smtp:to#subject</code>.
 */
public class EndpointSMTPImpl extends EndpointImpl {
    /**
     * The recipient e-mail address, taken from the URI path. It is also the
     * registry entry of the endpoint.
     * 
     * @see #subject
     */
    public String to;

    /**
     * The e-mail subject, taken from the URI fragment.
     * 
     * @see #to
     */
    public String subject;

    /**
     * A constructor for objects that match the underlying transport protocol of
     * a particular endpoint. The to email address must be entered as the
     * Endpoint URI.
     * 
     * @param uri The URI of the endpoint.
     */
    public EndpointSMTPImpl(String uri) throws TransportException {
        super(uri);
        // For "smtp:to#subject" the path is "to" and the fragment is "subject". When there is no
        // fragment, subject is null.
        this.to = path;
        this.subject = fragment;
    }

    public EndpointSMTPImpl(Hashtable parameters) {
        super(parameters);
        this.to = path;
        this.subject = fragment;
    }

    /**
     * The transport protocol is smtp.
     * 
     * @return A string NAME of the protocol, <code>smtp</code>
     */
    public String getProtocol() {
        return "smtp";
    }

    /**
     * The to email address.
     * 
     * @return The recipient email address.
     */
    public String getRegistryEntry() {
        return to;
    }
}
