package com.sap.aii.af.security.impl.util;

import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.Serializable;

/**
 * A mutable key/value pair of strings. Both may be null: the default constructor leaves them null
 * and the setters accept null.
 */
public class Attribute implements Serializable {
	static final Location LOCATION = Location.getLocation(Attribute.attributeClass == null ? (Attribute.attributeClass = loadClass("com.sap.aii.af.security.impl.util.Attribute")) : Attribute.attributeClass);
	static final Category CATEGORY = Categories.SECURITY_ROOT;
	private String key = null;
	private String value = null;
	static Class attributeClass;

	/**
	 * The default class constructor
	 */
	public Attribute(){
		return;
	}
		
	/**
	 * The class constructor
	 * 
	 * @param key
	 * @param value
	 */
	public Attribute(String key, String value){
		final String METHOD = "Attribute( String, String )";
		// Key and value go into the trace on entry, so they appear in traces when tracing is on.
		LOCATION.entering(CATEGORY, "Enter {0} with Key: {1}, Value: {2}.", new Object[]{METHOD, key, value});
		this.key = key;
		this.value = value;
		LOCATION.exiting();
	}
	
	/**
	 * Sets the key of Attribute.
	 * 
	 * @param key
	 */
	public void setKey(String key){
		final String METHOD = "setKey( String )";
		LOCATION.entering(CATEGORY, METHOD);
		this.key = key;
		LOCATION.exiting(this.key);
	}
	
	/**
	 * Returns the key of Attribute.
	 * 
	 * @return String key
	 */
	public String getKey(){
		// The entering and exiting calls only trace; the stored key is returned unchanged.
		final String METHOD = "getKey()";
		LOCATION.entering(CATEGORY, METHOD);
		LOCATION.exiting(key);
		return key;
	}

	/**
	 * Sets the value of Attribute.
	 * 
	 * @param value
	 */
	public void setValue(String value){
		final String METHOD = "setValue( String )";
		LOCATION.entering(CATEGORY, METHOD);
		this.value = value;
		LOCATION.exiting(this.value);
	}
	
	/**
	 * Returns the value of Attribute.
	 * 
	 * @return String value
	 */
	public String getValue(){
		final String METHOD = "getValue()";
		LOCATION.entering(CATEGORY, METHOD);
		LOCATION.exiting(value);
		return value;
	}
	
	static Class loadClass(String className) {
			try {
				return Class.forName(className);
			} 
			catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			} 
	}
}
