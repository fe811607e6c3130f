package com.sap.aii.adapter.rest.ejb.common.config.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "MessageProtocol")
@XmlAccessorType(XmlAccessType.NONE)
public class MessageProtocol {

	/**
	 * A no-argument constructor is needed by JAXB unmarshalling.
	 */
	public MessageProtocol() {
	}

	public MessageProtocol(String name, String version, GuiLabels labels) {
		this.name = name;
		this.version = version;
		this.guiLabels = labels;
	}

	@XmlElement(name = "Name")
	public String name;

	@XmlElement(name = "Version")
	public String version;

	@XmlElement(name = "GuiLabels")
	public GuiLabels guiLabels;

	@XmlElementWrapper(name = "ChannelAttributes")
	@XmlElement(name = "Tab")
	public List<Tab> tabs = new ArrayList<Tab>();

	/**
	 * Entries may be either AttributeReference or AttributeGroup objects; other types cannot be
	 * marshalled.
	 */
	@XmlElementWrapper(name = "SecurityAttributes")
	@XmlElements(value = { @XmlElement(name = "AttributeReference", type = AttributeReference.class),
			@XmlElement(name = "AttributeGroup", type = AttributeGroup.class) })
	public List securityAttributes = new ArrayList<Object>();

	/**
	 * Runtime container for the class the defines this channel.
	 * Used only when reading channel definitions, to associate the channel
	 * definition with the Java class.
	 */
	private Class<?> clazz;
	
	/**
	 * Stays null unless it is set or present in the XML.
	 */
	@XmlElement(name = "ModuleProcessorAttributes")
	public ModuleProcessorAttributes moduleProcessorAttributes;

	public MessageProtocol addTab(Tab tab) {
		this.tabs.add(tab);
		return this;
	}

	public MessageProtocol processorAttributes(ModuleProcessorAttributes attrs) {
		this.moduleProcessorAttributes = attrs;
		return this;
	}

	public MessageProtocol addSecurityAttribute(Object attribute) {
		this.securityAttributes.add(attribute);
		return this;
	}

	/**
	 * Setter for the class to associate this channel definition with.
	 * Assigns a value only at runtime. Not persisted.
	 * Only used to record the relation between definition and class.
	 * @param channel the class to associate
	 * @return this protocol
	 */
	public MessageProtocol channelClass(Class<?> channel) {
		// Not bound to XML, because the accessor type is NONE and this field has no annotation, so
		// it is lost on a round trip.
		this.clazz = channel;
		return this;
	}

	/**
	 * Return the class that is associated with this channel definition.
	 * Returns null when nothing was set.
	 * @return the associated class
	 */
	public Class<?> getChannelClass() {
		return this.clazz;
	}
}
