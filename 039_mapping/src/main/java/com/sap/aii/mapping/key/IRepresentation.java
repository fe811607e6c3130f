package com.sap.aii.mapping.key;

/**
 * The representation of an object in one system: system, namespace, object type and key.
 */
public interface IRepresentation {

	String getSystem();

	String getNamespace();

	String getObjectType();

	/**
	 * The key of the object in its system; isDuplicate tells whether it occurs more than once in a
	 * group.
	 */
	String getKey();

	void setKey(String key);

	/** True if the key is found more than once in a group. */
	boolean isDuplicate();
}
