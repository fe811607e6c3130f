/*
 * Wraps an XNamespace behind a JDOM-style Namespace with prefix and URI accessors. Instances come
 * only from wrap, from the static factories, or from the two constants built on XDOMFactory's
 * predefined namespaces, and equality and hashing follow the wrapped XNamespace.
 */
package com.sap.aii.util.xml.jdom;

import com.sap.aii.util.xml.xdom.XDOMFactory;
import com.sap.aii.util.xml.xdom.XNamespace;

public final class Namespace {
    private XNamespace ns;
    public static final Namespace NO_NAMESPACE = wrap(XDOMFactory.NO_NAMESPACE);
    public static final Namespace XML_NAMESPACE = wrap(XDOMFactory.XML_NAMESPACE);

    private Namespace(XNamespace ns) {
        this.ns = ns;
    }

    /**
     * Returns null for null; each call makes a new wrapper, so instances must be compared with
     * equals, not ==.
     */
    public static Namespace wrap(XNamespace ns) {
        if (ns == null) {
            return null;
        } else {
            return new Namespace(ns);
        }
    }

    public XNamespace unwrap() {
        return ns;
    }

    public static Namespace getNamespace(String uri) {
        return getNamespace("", uri);
    }

    /**
     * Builds the XNamespace through a new factory on each call and wraps it.
     */
    public static Namespace getNamespace(String prefix, String uri) {
        XDOMFactory f = new XDOMFactory();
        XNamespace ns = null;
        ns = f.newXNamespace(prefix, uri);
        return wrap(ns);
    }

    public String getPrefix() {
        return ns.getPrefix();
    }

    public String getURI() {
        return ns.getURI();
    }

    public boolean equals(Object obj) {
        return obj instanceof Namespace && ns.equals(((Namespace) obj).ns);
    }

    public int hashCode() {
        return ns.hashCode();
    }
}
