/*
 * One language-tagged text: JAXB writes language as an XML attribute and value as the element's
 * text content.
 */
package com.sap.aii.adapter.rest.ejb.common.config.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

/**
 * An element to assign translations to
 */
@XmlRootElement(name="Label")
@XmlAccessorType(XmlAccessType.NONE)
public class Label {
	
	/**
	 * No-argument constructor that JAXB uses to create instances while unmarshalling.
	 */
	public Label() {
	}

	public Label(String language, String text) {
		this.language = language;
		this.value = text;
	}	
	
	@XmlAttribute(name="language")
	public String language;
	
	@XmlValue
	public String value;
}
