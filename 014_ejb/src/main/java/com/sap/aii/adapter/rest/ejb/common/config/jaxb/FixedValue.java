package com.sap.aii.adapter.rest.ejb.common.config.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A FixedValue defines a selection item for an attribute of type 'enum' or 'scalar'. See Label.
 */
@XmlRootElement(name="FixedValue")
@XmlAccessorType(XmlAccessType.NONE)
public class FixedValue {
	
	/**
	 * A no-argument constructor is needed by JAXB unmarshalling.
	 */
	public FixedValue() {
	}

	/**
	 * The value must equal an enum constant name when the target field is an enum, as checked by
	 * Attribute.checkEnum.
	 */
	public FixedValue(String value, GuiLabels labels) {
		this.value = value;
		this.labels = labels;
	}
	
	@XmlElement(name="value")
	public String value;
	
	@XmlElement(name="GuiLabels")
	public GuiLabels labels;
	
}
