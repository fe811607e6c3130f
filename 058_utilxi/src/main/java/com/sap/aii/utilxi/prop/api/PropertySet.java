package com.sap.aii.utilxi.prop.api;

/**
 * A PropertySet is a collection of properties. <br>
 * getProperty(name) is not case-sensitive, so getProperty("name") and getProperty("NAME") returns the same value <br>
 * All property sets must treat the {@link #separator} char as a
 * <b>hierarchical separator</b> in the property names <br>
 * In other words, if there is a property "a.b.c", there must be a
 * property "a.b". The "a.b" property must not be set explicitly, it
 * just appears in the output of getPropertyNames(). Deleting a
 * higher-level property removes all lower-level properties automatically <br>
 */
public interface PropertySet{


	/**
	 * Hierarchical separator
	 */
	public static final char separator = '.';


	/**
		Returns a String array with names Property_Names of all properties
	 */
	public abstract String[] getPropertyNames();


	/**
	    Returns the String Property_Value of a Property or null, if
	    there  is no Property with a given Property_Name.
	 */
	public abstract String getProperty(String propName);


	/**
	    Sets a Property in the properties table with the given Name and Value.
	    A hierarchical separator is automatically used as prefix if the passed
	    node is not a top-level node, so that all elements of a hierarchical
	    node always have a common prefix.<br>
	 */
	public abstract void setProperty(String propName, String propVal);


	/**
	    Deletes a Property with the given Property_Name from
	    the properties table. <br>
	    If a higher-level property is deleted, all lower-level
	    properties are deleted too. <br>
	 */
	public abstract void deleteProperty(String propName);

}
