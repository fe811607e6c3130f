package com.sap.aii.utilxi.xml.xdom;

import java.io.Serializable;

/**
 * Prefix and URI pair; the empty prefix stands for the default namespace.
 * Instances are created and shared by {@link XDOMFactory} (or a
 * {@link XDOMPersonalFactory}) and never change after construction.
 */
public class XNamespace implements XCloneable, Serializable {

    private static final long serialVersionUID = 42L;

    /** The prefix, "" for the default namespace. */
    private final String prefix;

    /** The namespace URI, "" for no namespace. */
    private final String uri;

    /** The key of prefix and URI, built on demand. */
    private transient String key;

    /**
     * Creates a namespace.
     * @param prefix the prefix, "" for the default namespace
     * @param uri the URI, "" for no namespace
     */
    protected XNamespace(String prefix, String uri) {
        this.prefix = prefix;
        this.uri = uri;
    }

    /**
     * Returns the namespace URI.
     * @return the URI
     */
    public String getUri() {
        return uri;
    }

    /**
     * Returns the namespace URI.
     * @return the URI
     */
    public String getURI() {
        return uri;
    }

    /**
     * Returns the prefix.
     * @return the prefix, "" for the default namespace
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * Returns a key that tells prefix and URI apart from those of any other
     * namespace (a prefix holds no colon).
     * @return the key
     */
    public String getKey() {
        // The key is transient, so after deserialization it is null and rebuilt here. Since a
        // prefix holds no colon, the first colon splits it: prefix "p" and uri "urn:x" give
        // "p:urn:x", and the default namespace gives ":urn:x".
        if (key == null) {
            key = prefix + ':' + uri;
        }
        return key;
    }

    /**
     * Instances are shared on clone, since prefix and URI are never changed after
     * construction.
     */
    public Object clone() {
        // Sharing is possible only because both fields are final.
        return this;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof XNamespace)) {
            return false;
        }
        XNamespace other = (XNamespace) obj;
        // Prefix and URI must not be null, or this and hashCode throw NullPointerException.
        return prefix.equals(other.prefix) && uri.equals(other.uri);
    }

    public int hashCode() {
        // This matches equals: both use prefix and URI.
        return prefix.hashCode() * 31 + uri.hashCode();
    }

    public String toString() {
        // An empty prefix writes xmlns="uri"; otherwise xmlns:p="uri".
        return "".equals(prefix) ? "xmlns=\"" + uri + "\"" : "xmlns:" + prefix + "=\"" + uri + "\"";
    }

    /**
     * The declaration of this namespace as an attribute, e.g. xmlns:p="uri".
     * @return the declaration
     */
    public String asXMLDeclaration() {
        return toString();
    }
}
