/*
 * Holds the settings that pick the REST operation of a call, one of GET, PUT, POST or DELETE when
 * set by hand. source_ says where the value comes from, and each other field is marked required
 * only under the condition that matches that source. A reader therefore checks source_ first and
 * then reads manual_, header_ with manualHeader_, xpath_, json_ or binding_. Values reach the
 * public fields through their Parameter annotations, and getHeaderName turns the header choice
 * into an attribute name.
 */
package com.sap.aii.adapter.rest.ejb.config;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Label;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Parameter;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexAttributeImpl;

/** 
 * 
 * Represents configration settings for determining the REST service operation.
 */

public class OperationSource extends ComplexAttributeImpl {
	
	public static enum ValueSource {
		@Label(text = "Manual Value") Manual,
		@Label(text = "Adapter Specific Attribute") Header,
		@Label(text = "XPath Expression") XPath,
		@Label(text = "JSON Expression") JSON,
		@Label(text = "Binding Element") Binding
	}
	
	public static enum BindingInfo {
		@Label(text = "Interface") Interface, 
		@Label(text = "Interface with Namespace") InterfaceNamespace, 
		@Label(text = "From Service") FromService, 
		@Label(text = "To Service") ToService, 
		@Label(text = "From Party") FromParty, 
		@Label(text = "To Party") ToParty
	}
	
	public static enum Operation {
		@Label(text = "GET") GET,
		@Label(text = "PUT") PUT,
		@Label(text = "POST") POST,
		@Label(text = "DELETE") DELETE
	}  
	
	/**
	 * The default text matches the constant name Manual, so manual_ is the field required when
	 * nothing else is chosen.
	 */
	@Parameter(name = "source", deflt = "Manual", label = "Value Source")
	public ValueSource source_;
	
	@Parameter(name = "manual", label = "Static Value", required=true, conditions = {@Condition(attribute = "source", value = "Manual")})
	public Operation manual_;
	
	@Parameter(name = "header", label = "Adapter Specific Attribute", required=true, conditions = {@Condition(attribute = "source", value = "Header")})
	public DynamicHeaderSelection header_;
	
	/**
	 * Required only when both conditions hold: source is Header and header is manual.
	 */
	@Parameter(name = "manualHeader", label = "Attribute Name", required=true, conditions = {@Condition(attribute = "source", value = "Header"), @Condition(attribute = "header", value = "manual")})
	public String manualHeader_;
	
	@Parameter(name = "xpath_expression", label = "XPath Expression", required=true, conditions = {@Condition(attribute = "source", value = "XPath")})
	public String xpath_;
	
	@Parameter(name = "json_expression", label = "JSON Expression", required=true, conditions = {@Condition(attribute = "source", value = "JSON")})
	public String json_;
	
	@Parameter(name = "binding", label = "Binding Element", required=true, conditions = {@Condition(attribute = "source", value = "Binding")})
	public BindingInfo binding_;
	
	/**
	 * Returned by getGroupName; it is empty when the one-argument constructor is used.
	 */
	private String groupName_;
	
	public OperationSource(final String id, final String groupName) {
		super(id);
		groupName_ = groupName;
	}

	public OperationSource(final String id) {
		super(id);
		groupName_ = "";
	}

	@Override
	protected String getGroupName() {
		return groupName_;
	}

	/**
	 * Resolves the attribute to read: the custom name when header_ is manual, otherwise the
	 * constant's own name, so id2 gives "id2". header_ must be set, because a null value fails the
	 * equals test and then reaches name(), which throws NullPointerException.
	 */
	public String getHeaderName() {
		if (DynamicHeaderSelection.manual.equals(header_)){
			return manualHeader_;
		}
		return header_.name();
	}
}
