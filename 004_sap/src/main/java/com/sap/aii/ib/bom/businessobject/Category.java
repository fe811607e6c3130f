package com.sap.aii.ib.bom.businessobject;

import com.sap.aii.utilxi.core.collections.EnumException;

/**
 * Represents the different categories for a BO.
 * 
 */
public final class Category extends BOEnum
{
	
	private static final long serialVersionUID = 42;
			
	private static final String C_TEMPLATE   = "T";
	private static final String C_PROJECTION = "X";
	/**
	 * The empty string is a real code: a business object with no category stores an empty value.
	 */
	private static final String C_NORMAL_BO  = "" ;
	
    public static final Category TEMPLATE   = new Category(C_TEMPLATE,  "Template",      TextId.K_TEMPLATE.getResourceId()); 
	public static final Category PROJECTION = new Category(C_PROJECTION,"Projection",    TextId.K_PROJECTION.getResourceId()); 
    public static final Category NORMAL_BO  = new Category(C_NORMAL_BO, "BusinessObject",TextId.K_NORMAL_BO.getResourceId()); 
    
	/**
	 * Shared array: callers of getValues must not modify it.
	 */
	private static final Category[] list = new Category[]{TEMPLATE,PROJECTION,NORMAL_BO};


	Category(String value, String wsdlName,String resourceId)
	{
		super(value, wsdlName, resourceId);
	}

	public static Category[] getValues()
	{
		return list;
	}
	
    /**
     * Parses the value and returns the matching category
     * 
     * @param value
     *            the category value
     * @return category of given value
     * @throws EnumException.UnknownValue
     *             if given value is invalid
     */
    public static Category parse(String value)
    {
        if (C_TEMPLATE.equals(value))
        {
            return TEMPLATE;
        }
        else if (C_PROJECTION.equals(value))
        {
            return PROJECTION;
        }
        else if(C_NORMAL_BO.equals(value))
        {
            return NORMAL_BO;
        }
            
        throw new EnumException.UnknownValue(String.valueOf(value), Category.class);
    }

}
