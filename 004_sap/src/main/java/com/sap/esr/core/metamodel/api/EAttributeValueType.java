/*
 * Enumerates attribute value types, each carrying a display name that toString returns and that
 * getInstance maps back to its constant.
 */
package com.sap.esr.core.metamodel.api;

/**
 * Enumeration of value types an attribute can have 
 */
public enum EAttributeValueType {

	STRING("String"),
	INTEGER("Integer"),
	BOOLEAN("Boolean"),
	DATE("Date"),
	URL("URL"),
	LIFECYCLE("Lifecycle Status"),
	UNKNOWN("Unknown"),
	PRINCIPAL("Principal"),
	TIME("Time");

	private String typeName;

	private EAttributeValueType(String typeName) 
	{
		this.typeName = typeName;
	}

	@Override
	public String toString() 
	{
		return this.typeName;
	}
	
	/**
	 * Compares the input case-insensitively with each display name, not with the constant name, so
	 * "lifecycle status" yields LIFECYCLE while "LIFECYCLE" matches nothing; null or unmatched
	 * input returns null, since equalsIgnoreCase(null) is false.
	 */
	public static EAttributeValueType getInstance(String typeName)
	{
		if (STRING.toString().equalsIgnoreCase(typeName)) {
			return STRING;
		}
		else if (INTEGER.toString().equalsIgnoreCase(typeName)) {
			return INTEGER;
		}
		else if (BOOLEAN.toString().equalsIgnoreCase(typeName)) {
			return BOOLEAN;
		}
		else if (DATE.toString().equalsIgnoreCase(typeName)) {
			return DATE;
		}
		else if (URL.toString().equalsIgnoreCase(typeName)) {
			return URL;
		}
		else if (LIFECYCLE.toString().equalsIgnoreCase(typeName)) {
			return LIFECYCLE;
		}
		else if (UNKNOWN.toString().equalsIgnoreCase(typeName)) {
			return UNKNOWN;
		}
		else if (PRINCIPAL.toString().equalsIgnoreCase(typeName)) {
			return PRINCIPAL;
		}
		else if (TIME.toString().equalsIgnoreCase(typeName)) {
			return TIME;
		}
		else {
			return null;
		}
	}

	/**
	 * @return all available attribute value types
	 */
	public static EAttributeValueType [] getAllTypes() {
		// values() returns a new array on each call, so a caller can change it without affecting
		// the enum.
		return values();
	}
}
