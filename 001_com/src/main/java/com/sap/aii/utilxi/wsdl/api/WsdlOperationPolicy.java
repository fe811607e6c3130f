package com.sap.aii.utilxi.wsdl.api;

/**
 * Represents a &lt;Policy&gt; tag for the operation.
 */
public class WsdlOperationPolicy extends WsdlNodeExtensible implements WsdlNodeNameable {

    private static final long serialVersionUID = 1L;
    private String name;
    /**
     * This is a boxed Boolean, so null means unset. The renderer unboxes it, so a null value there
     * throws NullPointerException.
     */
    private Boolean idempotentFlag;

    WsdlOperationPolicy(String elementname, WsdlFactory fact)
    {
		super(elementname, fact);        
    }

    public String getName() {
        return name;
    }
    /**
     * Sets policy name
     * 
     * @param name
     *            Policy name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param idempotentFlag
     */
    public void setIdempotent(Boolean idempotentFlag)
    {
        this.idempotentFlag = idempotentFlag;
    }
    /**
     * @return idempotent flag  
     */
    public Boolean isIdempotent()
    {
        return this.idempotentFlag;
    }
}
