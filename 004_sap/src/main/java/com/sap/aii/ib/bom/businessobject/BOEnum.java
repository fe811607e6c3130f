package com.sap.aii.ib.bom.businessobject;

import com.sap.aii.ib.core.util.Enum;

/**
 * Base class of the BO enumerations, mapping a stored value to a wsdl name
 * and a label.
 * 
 */
abstract class BOEnum extends Enum
{

	private static final long serialVersionUID = 420;

	/**
	 * The stored code, kept separately from the label-based toString.
	 */
	private final String value;
	private final String wsdlName;
	

	/**
	 * creates a new Enum.
	 * 
	 * @param value value to be mapped.
	 * @param wsdlName a human readable name (used for mapping to wsdl)
	 */
	BOEnum(String value, String wsdlName, String resourceId)
	{
		// The value is also handed to the base Enum together with the label resource id.
		super(value, resourceId);
		this.value  = value;
		this.wsdlName = wsdlName;
	}

	/**
	 * Is the getValue of the enum, e.g. "D" for Kind.DEPENDENT_OBJECT
	 */
	public final String getValue()
	{
		return value;
	}

	/**
	 * Returns the localized label for display. Use getValue or toLogString when the stored code is
	 * needed.
	 */
	public final String toString()
	{
		return getLabel().toString();
	}

	public final String toLogString()
	{
		return this.value;
	}
	public final String getWsdlName()
	{
		return wsdlName;
	}
	

}
