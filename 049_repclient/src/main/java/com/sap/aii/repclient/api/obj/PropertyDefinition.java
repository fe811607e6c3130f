/*
 * Checks property codes against a fixed set. The fifteen single-letter constants are gathered once
 * into a static list. Both the constructor and propertyExists test a value against that list. Any
 * unlisted value, including null, makes propertyExists log an error and throw
 * InvalidArgumentException.
 */
package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.InvalidArgumentException;

import java.util.ArrayList;
import java.util.List;

public final class PropertyDefinition {
	

	public static final String C_ENABLED = "E";
	public static final String C_READONLY = "R";
	public static final String C_MANDATORY = "M";
	public static final String C_VALUE_SET = "V";
	public static final String C_DEFAULT_VALUE = "D";
	public static final String C_UITEXTS = "T";
	public static final String C_CREATE_ENABLED = "C";
	public static final String C_UPDATE_ENABLED = "U";
	public static final String C_DELETE_ENABLED = "K";
	public static final String C_DYNAMIC_VALUE_SET = "I";
	public static final String C_TRANSIENT_KEY = "A";
	public static final String C_ACL_DEST = "P";
	public static final String C_AUTH_CHECK = "X";
	public static final String C_ENHANCED_SEARCH_ENABLED = "S";
	public static final String C_DESC_XPATH = "Y";
	
	private final static Logger log = Logger
			.getLogger(PropertyDefinition.class.getName());	


	/**
	 * Filled by the static initializer below. Matching uses List.contains, which compares strings
	 * by equality and is case-sensitive, so "E" is accepted and "e" is rejected.
	 */
	private static List<String> allProperties;
	static{
		allProperties = new ArrayList<String>();
		
		allProperties.add(C_ENABLED);
		allProperties.add(C_READONLY);
		allProperties.add(C_MANDATORY);
		allProperties.add(C_VALUE_SET);
		allProperties.add(C_DEFAULT_VALUE);
		allProperties.add(C_UITEXTS);
		allProperties.add(C_CREATE_ENABLED);
		allProperties.add(C_UPDATE_ENABLED);
		allProperties.add(C_DELETE_ENABLED);
		allProperties.add(C_DYNAMIC_VALUE_SET);
		allProperties.add(C_TRANSIENT_KEY);
		allProperties.add(C_ACL_DEST);
		allProperties.add(C_AUTH_CHECK);
		allProperties.add(C_ENHANCED_SEARCH_ENABLED);
		allProperties.add(C_DESC_XPATH);
	}
	
	private String property = null;
	
	/**
	 * Because propertyExists throws instead of returning false, an unlisted value aborts
	 * construction rather than leaving property null.
	 */
	PropertyDefinition(String propertyValue){
	    if(propertyExists(propertyValue))
	        this.property = propertyValue;
	}
	
	public String getProperty(){
	    return property;
	}
	
	/**
	 * Acts as an assertion rather than a plain test: it returns true for a listed code and throws
	 * for anything else.
	 */
	public static boolean propertyExists(String propertyValue) {
		
		if(allProperties.contains(propertyValue))
			return true;

		log.error("IBF.aiibapi.001506", "Invalid Property Type: ",(Throwable)null);
		throw new InvalidArgumentException(BabelMessage.createFromString("Invalid Property Type"));
	}
}
