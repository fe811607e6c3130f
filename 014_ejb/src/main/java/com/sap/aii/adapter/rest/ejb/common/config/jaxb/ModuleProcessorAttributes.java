/*
 * Holds an ordered module sequence that JAXB writes as ModuleSequenceItem elements inside a
 * ModuleSequence wrapper.
 */
package com.sap.aii.adapter.rest.ejb.common.config.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ModuleProcessorAttributes")
@XmlAccessorType(XmlAccessType.NONE)
public class ModuleProcessorAttributes {

	@XmlElementWrapper(name = "ModuleSequence")
	@XmlElement(name = "ModuleSequenceItem")
	public List<ModuleSequenceItem> sequence = new ArrayList<ModuleSequenceItem>();

	/**
	 * Appends a new item at the end, so call order sets sequence order; duplicates are kept.
	 */
	public ModuleProcessorAttributes addSequenceItem(String name, String type, String key) {
		this.sequence.add(new ModuleSequenceItem(name, type, key));
		return this;
	}
}
