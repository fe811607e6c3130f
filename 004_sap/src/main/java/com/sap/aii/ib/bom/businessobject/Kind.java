/*
 * Defines the two kinds of a business object, "B" for business object and "D" for dependent
 * object, each with a wsdl name and label resource id. parse maps a stored code back to the
 * constant, and getValues lists both.
 */
package com.sap.aii.ib.bom.businessobject;

import com.sap.aii.utilxi.core.collections.EnumException;

/**
 * Kind of a BO: business object or dependent object.
 */
public final class Kind extends BOEnum
{
	private static final long serialVersionUID = 42;

    /**
     * business object
     */
	private static final String C_BO = "B";
	
	/**
	 * dependent object
	 */
	private static final String C_DO = "D";

	/**
	 * Static constants are the only instances, since the constructor is package-private and parse
	 * returns these constants.
	 */
	public static final Kind BUSINESS_OBJECT = new Kind(C_BO, "BusinessObject", TextId.K_BUSINESS_OBJECT.getResourceId()); 
	public static final Kind DEPENDENT_OBJECT = new Kind(C_DO, "DependentObject", TextId.K_DEPENDENT_OBJECT.getResourceId()); 
	private static final Kind[] list = new Kind[]{BUSINESS_OBJECT,DEPENDENT_OBJECT};


	Kind(String value, String wsdlName,String resourceId)
	{
		super(value,wsdlName,resourceId);
	}

	/**
	 * Exact, case-sensitive match: "B" returns BUSINESS_OBJECT, while "b", null or "" throw.
	 */
	public static Kind parse(String value)
	{
		if(C_BO.equals(value))
		{
			return BUSINESS_OBJECT;
		}
		else if(C_DO.equals(value))
		{
			return DEPENDENT_OBJECT;
		}
		
		// String.valueOf turns a null input into "null" for the message, and comparing
		// constant-first avoids a NullPointerException.
		throw new EnumException.UnknownValue(String.valueOf(value), Kind.class);
	}
	
	/**
	 * Returns the same array instance on every call.
	 */
	public static Kind[] getValues()
	{
		return list;	
	}



}
