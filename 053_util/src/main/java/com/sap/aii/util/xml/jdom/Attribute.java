/*
 * Presents an XAttribute through a JDOM-style API. Each instance holds one XAttribute; the
 * constructors create it through a new XDOMFactory, and the getters and setValue read or change it
 * directly. wrap and unwrap convert between the two layers, and equality, hashing and clone come
 * from the wrapped object, so two wrappers around equal XAttributes are equal.
 */
package com.sap.aii.util.xml.jdom;

import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XDOMFactory;
import com.sap.aii.util.xml.xdom.XName;
import com.sap.aii.util.xml.xdom.XNamespace;

import java.io.Serializable;

public class Attribute implements Serializable, Cloneable {
    private static final long serialVersionUID = 42L;
    private XAttribute attr;

    private Attribute(XAttribute attr) {
        this.attr = attr;
    }

    /**
     * Returns null for null and a new wrapper otherwise, so repeated calls give distinct objects
     * that are still equal.
     */
    public static Attribute wrap(XAttribute attr) {
        if (attr == null) {
            return null;
        } else {
            return new Attribute(attr);
        }
    }

    public XAttribute unwrap() {
        return attr;
    }

    public Attribute(String name, String value) {

        XDOMFactory f = new XDOMFactory();
        attr = f.newXAttribute(name, value);
    }

    public Attribute(String name, String value, Namespace namespace) {
        XDOMFactory f = new XDOMFactory();
        attr = f.newXAttribute(f.newXName(name, namespace.unwrap()), value);
    }

    /**
     * Builds the namespace from the prefix and URI first, then the qualified name, then the
     * attribute.
     */
    public Attribute(String name, String prefix, String uri, String value) {
        XDOMFactory f = new XDOMFactory();
        XNamespace namespace = f.newXNamespace(prefix, uri);
        XName xname = f.newXName(name, namespace);
        attr = f.newXAttribute(xname, value);
    }


    public String getName() {
        return attr.getName().getLocalName();
    }

    public Namespace getNamespace() {
        return Namespace.wrap(attr.getName().getNamespace());
    }

    public String getNamespacePrefix() {
        return attr.getName().getNamespace().getPrefix();
    }

    public String getNamespaceURI() {
        return attr.getName().getNamespace().getURI();
    }

    public String getValue() {
        return attr.getValue();
    }


    /**
     * Changes the underlying XAttribute, so every wrapper of it sees the new value; returns this
     * for chaining.
     */
    public Attribute setValue(String value) {
        attr.setValue(value);
        return this;
    }

    /**
     * Clones the wrapped XAttribute and puts the copy into a new wrapper.
     */
    public Object clone() {
        return wrap((XAttribute) attr.clone());
    }

    public final int hashCode() {
        return attr.hashCode();
    }

    public final boolean equals(Object obj) {
        return obj instanceof Attribute && attr.equals(((Attribute) obj).attr);
    }

    public Element getParent() {
        return Element.wrap(attr.getParent());
    }

    public String getQualifiedName() {
        return attr.getQualifiedName();
    }

}
