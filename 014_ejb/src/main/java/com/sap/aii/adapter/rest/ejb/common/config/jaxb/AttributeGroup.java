package com.sap.aii.adapter.rest.ejb.common.config.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An AttributeGroup defines a subset of the internal attributes of a channel.
 * 
 * The AttributeGroup can be used to organize the presentation of attributes for entry
 * into the configuration UI.
 */
@XmlRootElement(name="AttributeGroup")
@XmlAccessorType(XmlAccessType.NONE)
public class AttributeGroup {

	/**
	 * A public no-argument constructor is kept for JAXB unmarshalling.
	 */
	public AttributeGroup() {}

	public AttributeGroup(String name, GuiLabels labels) {
		this.name = name;
		this.guiLabels = labels;
	}
	
	@XmlElement(name = "Name")
	public String name;

	/**
	 * The references keep their insertion order, which is the order written to XML.
	 */
	@XmlElement(name = "AttributeReference")
	public List<AttributeReference> references = new ArrayList<AttributeReference>();

	public AttributeGroup addReference(AttributeReference ref) {
		this.references.add(ref);
		return this;
	}
	
	@XmlElement(name="GuiLabels")
	public GuiLabels guiLabels;
}
