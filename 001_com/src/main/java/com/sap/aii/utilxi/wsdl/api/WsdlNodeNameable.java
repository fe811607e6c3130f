package com.sap.aii.utilxi.wsdl.api;

/**
 * Interface to mark any class representing a WSDL node that has a property "name".
 */
public interface WsdlNodeNameable
{
	/**
	 * The name at put time is the key WsdlNode.putNode uses, and it appears in node paths.
	 */
	public String getName();
	public void setName(String name);
}
