package com.sap.aii.utilxi.wsdl.api;

/**
 * Represents the &lt;wsdl:import&gt; tag: a namespace and the location of the
 * document defining it. Attributes of other namespaces are kept as extension
 * attributes.
 */
public class WsdlImport extends WsdlNodeExtensibleAttribute {

    private static final long serialVersionUID = 42L;

    /** The imported namespace. */
    private String namespace;

    /** The location of the imported document. */
    private String location;

    /**
     * Package-private, so only code in this package creates imports. The tag is always T_IMPORT.
     */
    WsdlImport(final String namespace, final String location, final WsdlFactory fact) {
        super(WsdlTags.T_IMPORT, fact);
        this.namespace = namespace;
        this.location = location;
    }

    /**
     * Gets the imported namespace
     * @return the namespace
     */
    public String getNamespace() {
        return namespace;
    }

    /**
     * Sets the imported namespace
     * @param namespace the namespace
     */
    public void setNamespace(final String namespace) {
        // The setters accept any value, including null, without checks.
        this.namespace = namespace;
    }

    /**
     * Gets the location of the imported document
     * @return the location
     */
    public String getLocation() {
        return location;
    }

    /**
     * Sets the location of the imported document
     * @param location the location
     */
    public void setLocation(final String location) {
        // A changed location does not touch the namespace; each field is set on its own.
        this.location = location;
    }
}
