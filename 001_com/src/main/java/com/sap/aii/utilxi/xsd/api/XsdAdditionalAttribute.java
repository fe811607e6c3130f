package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XNamespace;

import java.io.Serializable;

/**
 * An attribute of an XSD node that belongs to a namespace other than the
 * XML Schema namespace: local name, namespace and value.
 */
public class XsdAdditionalAttribute implements Serializable, Cloneable {

    private static final long serialVersionUID = 42L;

    private final String localName;
    private final XNamespace namespace;
    private final String value;

    /**
     * Creates an additional attribute.
     * @param localName the local name
     * @param namespace the namespace (prefix and URI)
     * @param value the value
     */
    public XsdAdditionalAttribute(String localName, XNamespace namespace, String value) {
        this.localName = localName;
        this.namespace = namespace;
        this.value = value;
    }

    /** @return the local name */
    public String getLocalName() {
        return localName;
    }

    /** @return the namespace */
    public XNamespace getNamespace() {
        return namespace;
    }

    /** @return the namespace URI */
    public String getNamespaceUri() {
        // Throws NullPointerException when namespace is null; equals and hashCode call this too.
        return namespace.getUri();
    }

    /** @return the namespace prefix */
    public String getNamespacePrefix() {
        return namespace.getPrefix();
    }

    /** @return the value */
    public String getValue() {
        return value;
    }

    public Object clone() {
        try {
            // Shallow copy; all fields are final and shared with the clone.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /** Attributes are equal if local name, namespace URI and value are equal. */
    public boolean equals(Object o) {
        if (!(o instanceof XsdAdditionalAttribute)) {
            return false;
        }
        XsdAdditionalAttribute a = (XsdAdditionalAttribute) o;
        // The prefix is ignored: p:a and q:a with the same URI and value are equal. A null
        // localName throws.
        return localName.equals(a.localName) && getNamespaceUri().equals(a.getNamespaceUri())
            && (value == null ? a.value == null : value.equals(a.value));
    }

    public int hashCode() {
        // Leaves out value and prefix, which stays consistent with equals.
        return localName.hashCode() * 31 + getNamespaceUri().hashCode();
    }

    public String toString() {
        // Prefix "p", name "a" and value "v" give p:a="v".
        return getNamespacePrefix() + ":" + localName + "=\"" + value + "\"";
    }
}
