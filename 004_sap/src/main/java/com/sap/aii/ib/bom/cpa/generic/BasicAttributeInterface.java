package com.sap.aii.ib.bom.cpa.generic;

/**
 * Common key access for attributes and references; setName and setNamespace mutate the key that
 * getKey returns.
 */
public interface BasicAttributeInterface {

	/**
	 * @return the attribute key of this attribute, never <code>null</code>. 
	 * Do not expose this key publicly in order to avoid outside modification.
	 * @see AttributeKey
	 */
	public AttributeKey getKey();

	/**
	 * @param name new name
	 */
	public void setName(String name);

	/**
	* @param namespace new namespace
	*/
	public void setNamespace(String namespace);
	
}
