package com.sap.aii.utilxi.hmi.core.gdi2;

import com.sap.aii.utilxi.log.api.Logger;

/**
 * Pairs a type ID string with its generic attributes. Both may be null when the no-argument
 * constructor is used.
 */
public class GenericDataInstance
{
	private static final Logger sLogger = Logger.getLogger(GenericDataInstance.class.getName());

	private String iTypeId;
	private GenericAttributes iAttributes;

	/**
	 * Output: String that contains information about type of this object to which other software
	 * components can assign a meaning. This could be a name of a class (e.g. as return by
	 * Class.getName()) or an UUID etc.
	 *
	 * @return Type ID.
	 */
	public String getTypeId() { return iTypeId; }

	/**
	 * Output: Generic attributes.
	 *
	 * @return Generic attributes.
	 */
	public GenericAttributes getAttributes() { return iAttributes; }
	public GenericDataInstance() {}
	/**
	 * Neither argument is checked, so null is kept as given.
	 */
	public GenericDataInstance(String aTypeId, GenericAttributes aAttributes)
	{
		iTypeId = aTypeId;
		iAttributes = aAttributes;
	}
}
