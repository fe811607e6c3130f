/*
 * JAXB-bound table definition with a name, usage, labels and an ordered list of attribute
 * references, built by fluent setters that each return this.
 */
package com.sap.aii.adapter.rest.ejb.common.config.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="AttributeTable")
@XmlAccessorType(XmlAccessType.NONE)
public class AttributeTable {

	@XmlElement(name = "Name")
	public String name;

	@XmlElement(name = "Usage")
	public String usage = "optional";

	@XmlElement(name = "GuiLabels")
	public GuiLabels guiLabels;
	
	@XmlElement(name = "AttributeReference")
	public List<AttributeReference> references = new ArrayList<AttributeReference>();

	public AttributeTable required() {
		this.usage = "required";
		return this;
	}

	public AttributeTable optional() {
		this.usage = "optional";
		return this;
	}

	public AttributeTable name(String name) {
		this.name = name;
		return this;
	}

	/**
	 * Wraps the name in a new AttributeReference with no conditions; calling it twice with the
	 * same name adds two entries.
	 */
	public AttributeTable addReference(String name) {
		this.references.add(new AttributeReference(name));
		return this;
	}

	public AttributeTable labels(GuiLabels labels) {
		this.guiLabels = labels;
		return this;
	}

	/**
	 * Only the exact string "required" counts; any other usage value, including a differently
	 * cased one, makes the table optional.
	 */
	public boolean isRequired() {
		return usage.equals("required");
	}

	public boolean isOptional() {
		return !this.isRequired();
	}
}
