/*
 * Parses a property string once in the constructor and sets two boolean flags, which the getters
 * then return. Unknown keys are ignored. A flag whose key is absent keeps its default of false.
 */
package com.sap.aii.adapter.xi.mapping;

import java.util.LinkedList;

/**
 * Reads a comma separated list of key=value mapping properties.
 */
public class MappingProperties {

	private static final String PROPERTY_NAME_MAPPING_MULTIMAP_IS_COMPAT_MODE = "multiMapCompatibilityMode";

	private static final String PROPERTY_NAME_MAPPING_RETAIN_MSGS_TAG = "retainMessagesTag";

	private boolean multiMapISCompatibilityMode;

	private boolean retainMessagesTag;

	public MappingProperties(String propertyListString) {
		// A null argument makes parsePropertyDef throw NullPointerException at its first call.
		parsePropertyDef(propertyListString);
	}

	/**
	 * @return Returns the multiMapISCompatibilityMode.
	 */
	public boolean getMultiMapISCompatibilityMode() {
		return multiMapISCompatibilityMode;
	}

	public boolean getRetainMessagesTag() {
		return retainMessagesTag;
	}


	/**
	 * Splits the text at commas and reads each piece as key=value. For
	 * "multiMapCompatibilityMode=true, retainMessagesTag=x", the first flag becomes true and the
	 * second false.
	 */
	private void parsePropertyDef(String paramList) {
		// remove all blank characters
		paramList = paramList.replaceAll(" ", "");
	    LinkedList<String> propertyList = new LinkedList<String>();

		int startIndex = 0;
		int endIndex = paramList.indexOf(",");

	    // Each pass takes the text up to the next comma. When no comma is left, indexOf returns -1
	    // and the loop ends.
	    while (startIndex < endIndex){
	        String property = paramList.substring(startIndex, endIndex);
	        property.trim();
	        propertyList.add(property);
	        startIndex = endIndex + 1;
	        endIndex = paramList.indexOf(",", endIndex + 1);
	    }

	    // Adds the text after the last comma, or the whole string when there is no comma.
	    propertyList.add(paramList.substring(startIndex, paramList.length()));


	    for (String property : propertyList) {
			int separatorIndex = property.indexOf("=");
			// Skips pieces with no '=' and pieces with an empty key such as "=true".
			if (separatorIndex <= 0) {
				continue;
			}
			String key = property.substring(0, separatorIndex);
			String value = property.substring(separatorIndex + 1, property.length());

			if (PROPERTY_NAME_MAPPING_MULTIMAP_IS_COMPAT_MODE.equals(key)) {
				// Compares without case, so "TRUE" counts. Any other value, including an empty
				// one, sets false. If a key repeats, its last occurrence wins.
				if ((value != null) && ("true".equalsIgnoreCase(value))) {
					multiMapISCompatibilityMode = true;
				} else {
					multiMapISCompatibilityMode = false;
				}
			} 
			else if (PROPERTY_NAME_MAPPING_RETAIN_MSGS_TAG.equals(key)) {
				if ((value != null) && ("true".equalsIgnoreCase(value))) {
					retainMessagesTag = true;
				} else {
					retainMessagesTag = false;
				}
			} 
			else {
				// property is not recognized by this implementation
				continue;
			}
		}

	}

}
