package com.sap.aii.adapter.rest.ejb.common.config.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One step of a channel's module sequence: the module's name, its type (local, remote or direct)
 * and the key its parameters are configured under.
 */
@XmlRootElement(name = "ModuleSequenceItem")
@XmlAccessorType(XmlAccessType.NONE)
public class ModuleSequenceItem {

	/**
	 * A no-argument constructor is needed by JAXB unmarshalling.
	 */
	public ModuleSequenceItem() {
	}

	/**
	 * The values are stored as given; null leaves the element out when marshalled.
	 */
	public ModuleSequenceItem(String name, String type, String key) {
		this.name = name;
		this.type = type;
		this.key = key;
	}

	/**
	 * With XmlAccessType.NONE only annotated members are bound, so a new field needs its own
	 * XmlElement.
	 */
	@XmlElement(name = "Name")
	public String name;

	@XmlElement(name = "Type")
	public String type;

	@XmlElement(name = "Key")
	public String key;
}
