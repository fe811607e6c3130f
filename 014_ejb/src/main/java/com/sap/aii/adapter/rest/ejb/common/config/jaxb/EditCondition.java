package com.sap.aii.adapter.rest.ejb.common.config.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An EditCondition defines a simple comparison between the value of a given attribute and a fixed
 * value.
 * 
 * Attention: This class supports only comparison of single string values at this point.
 */
@XmlRootElement(name="EditCondition")
@XmlAccessorType(XmlAccessType.NONE)
public class EditCondition {

	/**
	 * A no-argument constructor is needed by JAXB unmarshalling.
	 */
	public EditCondition() {
	}

	/**
	 * Holds the name of the attribute to compare and the exact value that satisfies the condition.
	 */
	public EditCondition(String attribute, String value) {
		this.attribute = attribute;
		this.value = value;
	}	
	
	@XmlElement(name="AttributeName")
	public String attribute;
	@XmlElement(name="AttributeValue")
	public String value;
}
