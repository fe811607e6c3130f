package com.sap.aii.utilxi.wsdl.api;

import com.sap.aii.utilxi.xml.xdom.XName;

/**
 * Represents parameter of an operation, i.e. &lt;wsdl:input&gt;, &lt;wsdl:output&gt;, &lt;wsdl:fault&gt;.
 */
public class WsdlParameter extends WsdlNodeExtensibleAttribute {

    private static final long serialVersionUID = 42L;
    /**
     * This is the qualified message name. The renderer writes it as a prefixed "message" attribute
     * and skips it when null.
     */
    private XName            message;

    /**
     * Package private !!!
     *
     * @param elementname
     * @param fact
     */
    WsdlParameter(String elementname, WsdlFactory fact) {
        super(elementname,fact);
    }

    /**
     * Sets message name
     * 
     * @param message
     *            Message name
     */
    public void setMessage(XName message) {
        this.message = message;
    }

    /**
     * Gets message name
     * 
     * @return Message name
     */
    public XName getMessage() {
        return message;
    }
}
