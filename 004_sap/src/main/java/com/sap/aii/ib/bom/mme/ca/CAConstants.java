package com.sap.aii.ib.bom.mme.ca;

/**
 * This class contains all the constants which are related to Custom attribute
 * 
 */
public final class CAConstants {
	/**
	 * Field constant identifying the ownership in the CAValue object. Represents
	 * the source object field in the CAValue.
	 */
	public static final String FIELD_OWNER_OID = "OWNER_OID";

	/**
	 * Field constant identifying the ownership in the CAValue object. Represents
	 * the source object type.
	 */
	public static final String FIELD_OWNER_TYPE = "OWNER_TYPEID";

	/**
	 * Field constant identifying custom attribute definition.
	 */
	public static final String FIELD_CAD_OID = "CAD_OID";

	/**
	 * Field constant identifying source object. Represents the custom attribute
	 * value
	 *
	 */
	public static final String FIELD_CA_VALUE = "CA_VALUE";

	/**
	 * Field length constant of the owner oid, which is a string representation of
	 * the GUID.
	 */
	public static final int FIELDLENGTH_OWNER_OID_STRING = 32;

	/**
	 * Field length constant of the owner type.
	 */
	public static final int FIELDLENGTH_OWNER_TYPE = 16;

	/**
	 * Field length constant of the CA definition object id.
	 */
	public static final int FIELDLENGTH_CAD_OID = 120;

	/**
	 * The field lengths look like storage column limits for these fields. The constants themselves
	 * do not enforce them; whoever writes the values would have to apply the limits.
	 */
	public static final int FIELDLENGTH_CA_VALUE = 160;

}
