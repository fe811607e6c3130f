package com.sap.aii.utilxi.xml.xdom;

/**
 * By default XDOM works with its xdom primitives like
 * XName or XNamespace.
 * <p>
 * A factory extending this class may override its methods
 * to create other names/namespaces.
 * 
 */
public abstract class XDOMPersonalFactory {

    /**
     * Overrides can return subclasses of XNamespace.
     */
    protected XNamespace createXNamespace(String prefix, String uri) {
        return new XNamespace(prefix, uri);
    }

    /**
     * Overrides can return subclasses of XName.
     */
    protected XName createXName(String name, XNamespace ns) {
        return new XName(name, ns);
    }

}
