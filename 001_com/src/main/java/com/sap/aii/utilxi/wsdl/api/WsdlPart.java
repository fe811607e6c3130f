package com.sap.aii.utilxi.wsdl.api;

import com.sap.aii.utilxi.xml.xdom.XName;

/**
 * Represents &lt;wsdl:part&gt; tag.
 */
public class WsdlPart extends WsdlNodeExtensibleAttribute {

    private static final long serialVersionUID = 42L;

    /**
     * Element and type are rendered independently. Each one is written only when it is non-null.
     */
    private XName            element;
    private XName            type;

    WsdlPart(WsdlFactory fact) {
        super(WsdlTags.T_PART,fact);    
    }

    /**
     * Sets element name
     * 
     * @param element
     *            Element name
     */
    public void setElement(XName element) {
        this.element = element;
    }

    /**
     * Gets element name
     * 
     * @return Element name
     */
    public XName getElement() {
        return element;
    }

    /**
     * Sets type name
     * 
     * @param type
     *            Type name
     */
    public void setType(XName type) {
        this.type = type;
    }

    /**
     * Gets type name
     * 
     * @return Type name
     */
    public XName getType() {
        return type;
    }
}
