/*
 * Top-level channel definition that JAXB maps to global tabs, global security attributes,
 * transport protocols and message protocols, with fluent add methods that append to the lists.
 */
package com.sap.aii.adapter.rest.ejb.common.config.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;

@XmlAccessorType(XmlAccessType.NONE)
public class ChannelDefinition {

	/**
	 * Unlike the other lists, globalTabs starts null and has no add method, so it is filled only
	 * by unmarshalling or direct assignment.
	 */
	@XmlElementWrapper(name = "GlobalChannelAttributes")
	@XmlElement(name = "Tab")
	public List<Tab> globalTabs;

	/**
	 * This raw list may hold AttributeReference and AttributeGroup objects, and JAXB chooses each
	 * element name from the entry's runtime class.
	 */
	@XmlElementWrapper(name = "GlobalSecurityAttributes")
	@XmlElements(value = { @XmlElement(name = "AttributeReference", type = AttributeReference.class),
			@XmlElement(name = "AttributeGroup", type = AttributeGroup.class) })
	public List globalSecurityAttributes = new ArrayList<Object>();

	@XmlElement(name = "TransportProtocol")
	public List<TransportProtocol> transportProtocols = new ArrayList<TransportProtocol>();

	@XmlElement(name = "MessageProtocol")
	public List<MessageProtocol> messageProtocols = new ArrayList<MessageProtocol>();

	public ChannelDefinition addTransportProtocol(TransportProtocol protocol) {
		this.transportProtocols.add(protocol);
		return this;
	}

	public ChannelDefinition addMessageProtocol(MessageProtocol protocol) {
		this.messageProtocols.add(protocol);
		return this;
	}

	public ChannelDefinition addSecurityAttribute(Object attribute) {
		this.globalSecurityAttributes.add(attribute);
		return this;
	}

}
