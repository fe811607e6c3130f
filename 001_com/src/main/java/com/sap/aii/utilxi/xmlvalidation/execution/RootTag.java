package com.sap.aii.utilxi.xmlvalidation.execution;

/**
 * Namespace and local name of the root element of a payload.
 */
final class RootTag {

    private final String namespace;
    private final String name;

    RootTag(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    String getNamespace() {
        return namespace;
    }

    String getName() {
        return name;
    }

    public String toString() {
        // Clark notation, e.g. {urn:a}Order; a null namespace prints as {null}Order.
        return "{" + namespace + "}" + name;
    }
}
