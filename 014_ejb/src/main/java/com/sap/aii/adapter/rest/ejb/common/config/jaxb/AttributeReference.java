package com.sap.aii.adapter.rest.ejb.common.config.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An AttributeReference refers to an attribute defined in the Channel Attributes 
 * definitions. 
 * 
 * An AttributeReference contains conditions that define the situation under which
 * the Attribute being referred to is active and can be edited (other attributes
 * will show to the user, but will be read-only). So a sub-set of attributes being
 * edited can be defined depending on the values arranged in other attributes of the
 * same Tab.
 * 
 * See also: EditCondition, NotCondition, AndCondition, OrCondition
 */
@XmlRootElement(name="AttributeReference")
@XmlAccessorType(XmlAccessType.NONE)
public class AttributeReference {

	/**
	 * A no-argument constructor is needed by JAXB unmarshalling.
	 */
	public AttributeReference() {
	}
	
	public AttributeReference(String name) {
		this.name = name;
	}
		
	@XmlElement(name = "ReferenceName")
	public String name;
	/**
	 * The element name chosen on output depends on the runtime class of each entry. An object of
	 * any other class cannot be marshalled.
	 */
	@XmlElements(value = {
			@XmlElement(name = "NotCondition", type = NotCondition.class),
			@XmlElement(name = "EditCondition", type = EditCondition.class),
			@XmlElement(name = "AndCondition", type = AndCondition.class),
			@XmlElement(name = "OrCondition", type = OrCondition.class) })
	public List conditions = new ArrayList<Object>();

	/**
	 * Accepts Object so that any of the four condition classes can be added; the type is checked
	 * only when marshalled.
	 */
	public AttributeReference addCondition(Object condition) {
		this.conditions.add(condition);
		return this;
	}

}
