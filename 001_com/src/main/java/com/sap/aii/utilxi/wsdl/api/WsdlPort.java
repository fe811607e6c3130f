package com.sap.aii.utilxi.wsdl.api;

import com.sap.aii.utilxi.xml.xdom.XName;

/**
 * Represents the &lt;wsdl:port&gt; tag.
 */
public class WsdlPort extends WsdlNodeExtensible implements WsdlNodeNameable {

    private static final long serialVersionUID = 42L;

    private String name;
    /**
     * This is the qualified binding name. It is rendered as a prefixed "binding" attribute through
     * the namespace mapping.
     */
    private XName binding;

    WsdlPort(WsdlFactory fact) {
        super(WsdlTags.T_PORT,fact);
    }

    /**
     * Gets port name
     * 
     * @return Port name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets port name
     * 
     * @param name
     *            Port name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets binding name
     * 
     * @param binding
     *            Binding name
     */
    public void setBinding(XName binding) {
        this.binding = binding;
    }

    /**
     * Gets binding name
     * @return Binding name
     */
    public XName getBinding() {
        return binding;
    }
	
}
