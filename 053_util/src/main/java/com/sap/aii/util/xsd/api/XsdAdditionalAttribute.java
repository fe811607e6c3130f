package com.sap.aii.util.xsd.api;

/**
 * An attribute of a schema node that is no schema attribute (an attribute of another namespace);
 * it is kept with the node and written out again unchanged.
 */
public class XsdAdditionalAttribute {

    private final String localName;
    private final String namespacePrefix;
    private final String namespaceUri;
    private final String value;

    /**
     * Immutable. All four values are kept as given, null included, and none is checked or
     * normalized. This lets the attribute be written out with its own prefix.
     */
    public XsdAdditionalAttribute(String localName, String namespacePrefix, String namespaceUri, String value) {
        this.localName = localName;
        this.namespacePrefix = namespacePrefix;
        this.namespaceUri = namespaceUri;
        this.value = value;
    }

    public String getLocalName() {
        return localName;
    }

    public String getNamespacePrefix() {
        return namespacePrefix;
    }

    public String getNamespaceUri() {
        return namespaceUri;
    }

    public String getValue() {
        return value;
    }
}
