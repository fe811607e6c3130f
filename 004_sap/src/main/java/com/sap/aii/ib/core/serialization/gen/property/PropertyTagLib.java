package com.sap.aii.ib.core.serialization.gen.property;

/**
 * Defines Ids, Names of Tags and Attributes within Export/Import Serialization
 */
public interface PropertyTagLib {
	/** Import/Export/Checklist Tags */
	// <properties>
	public static final String TAG_PROPERTIES =                          "properties";
	// <property>
	public static final String TAG_PROPERTY =                            "property";
	/** Attributes */
	// name          example: <property name="Evaluation Criteria #1"...
	public static final String ATTR_PROPNAME =                          "name";
	// id
	public static final String ATTR_ID =                                "id";
	// guid
	public static final String ATTR_PROPGUID =                          "guid";
	/**
	 * Optional. Written only when the parent guid is set and not nil.
	 */
	public static final String ATTR_PROPPARGUID =                       "parentguid";
    // counter
	public static final String ATTR_PROPCOUNT =                         "counter";
	// TYPE
	public static final String ATTR_PROPTYPE =                          "type";
	// VALUE type
	public static final String ATTR_PROPVTYPE =                         "valueType"; 
	// direction
	public static final String ATTR_PROPDIRECTION =                     "direction"; 
}
