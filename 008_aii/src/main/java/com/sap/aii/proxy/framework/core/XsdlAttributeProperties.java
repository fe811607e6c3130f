package com.sap.aii.proxy.framework.core;

/**
 * This class represents properties of an XSDL attribute.
 */
public class XsdlAttributeProperties
    extends XsdlProperties
{
    private static final long serialVersionUID = 2009092002L;

    public static final String USE_OPTIONAL = "optional";
    public static final String USE_PROHIBITED = "prohibited";
    public static final String USE_REQUIRED = "required";
    
    private String use;
    
    /**
     * Initiates a new instance of this class.
     */
    public XsdlAttributeProperties( 
    		String name, 
            Object defaultValue, 
            Object fixedValue, 
            String xmlForm,
            String xmlType,
            String qname,
            String javaName,
            Class javaClass,
            BaseTypeDescriptor impl,
            XsdlTypeRestrictions restrictions, 
            String use)
    {
        // The superclass takes qname before xmlType, while this constructor takes them the other
        // way round.
        super(name, defaultValue, fixedValue, xmlForm, qname, xmlType, javaName, javaClass, impl, restrictions);
        this.use = use;
    }

    /**
     * Returns the use of the attribute.
     */
    public final String getUse()
    {
        return use;
    }

    /**
     * Same as in super class.
     */
    public final boolean isOptional()
    {
        // A null or unrecognised use counts as not optional; the comparison is case-sensitive.
        return use != null &&
        	   use.equals(USE_OPTIONAL);
    }
}
