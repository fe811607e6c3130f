package com.sap.aii.proxy.xiruntime.core;

import java.io.Serializable;

/**
 * An attribute written into or read from the XML of a proxy type that the type's schema does
 * not name (anyAttribute), with its prefix, namespace, local name and value.
 */
public class XmlAnyAttribute implements Serializable {

    private static final long serialVersionUID = 2009092002L;

    private final String prefix;
    private final String namespace;
    private final String name;
    private final String value;

    /**
     * All four values are stored as given, with no checks. The fields are final, so an attribute
     * cannot change after construction.
     */
    public XmlAnyAttribute(String prefix, String namespace, String name, String value) {
        this.prefix = prefix;
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
