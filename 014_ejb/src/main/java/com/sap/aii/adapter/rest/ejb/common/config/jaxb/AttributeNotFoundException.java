/*
 * Checked exception carrying an attribute name, which getMessage embeds in a fixed sentence.
 */
package com.sap.aii.adapter.rest.ejb.common.config.jaxb;

public class AttributeNotFoundException extends Exception {

	String name;
	
	public AttributeNotFoundException(String name) {
		this.name = name;
	}
	
	@Override
	public String getMessage() {
		return "Attribute " + this.name + " not found in meta-data";
	}
}
