package com.sap.aii.proxy.generation.core;

import com.sap.aii.util.xsd.api.XsdQName;

/**
 * The input, output or fault of a WSDL operation: its (optional) name and the qualified name of
 * the message it carries.
 */
public class WsdlParameter {

    private String name;
    /**
     * Stays null until setMessage is called, and the name may stay null because it is optional.
     */
    private XsdQName message;

    public void setName(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setMessage(final XsdQName message) {
        this.message = message;
    }

    public XsdQName getMessage() {
        return message;
    }
}
