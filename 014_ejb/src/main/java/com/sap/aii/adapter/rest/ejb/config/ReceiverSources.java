/*
 * Describes how one receiver pattern variable gets its value. source_ picks manual text, an
 * adapter specific attribute, an XPath or JSON expression, or a binding element, and name_ is the
 * pattern element it fills. Instances are filled either from the annotated configuration
 * parameters or in code through setup, which turns a type name and one expression string into the
 * matching field. source_ defaults to UNUSED, and under that value no other field is required.
 */
package com.sap.aii.adapter.rest.ejb.config;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Label;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Parameter;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexAttributeImpl;
import com.sap.aii.adapter.rest.ejb.receiver.InvalidBindingSourceException;
import com.sap.aii.adapter.rest.ejb.receiver.InvalidReceiverSourceException;

public class ReceiverSources extends ComplexAttributeImpl { 
	
	public static enum ValueSource {
		@Label(text = "--- Unused ---") UNUSED,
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
	
	@Parameter(name = "source", deflt = "UNUSED", label = "Value Source")
	public ValueSource source_;
	
	/**
	 * Required for every source except UNUSED; this condition uses not rather than value.
	 */
	@Parameter(name = "name", deflt = "", label = "Pattern Element Name", required=true,  conditions = {@Condition(attribute = "source", not = "UNUSED")})
	public String name_;

	/**
	 * Unlike the other source fields, the static value is not marked required, so it may stay
	 * empty.
	 */
	@Parameter(name = "manual", label = "Static Value", conditions = {@Condition(attribute = "source", value = "Manual")})
	public String manual_;
	
	@Parameter(name = "header", label = "Adapter Specific Attribute", required=true, conditions = {@Condition(attribute = "source", value = "Header")})
	public DynamicHeaderSelection header_;
	
	@Parameter(name = "manualHeader", label = "Attribute Name", required=true, conditions = {@Condition(attribute = "source", value = "Header"), @Condition(attribute = "header", value = "manual")})
	public String manualHeader_;
	
	@Parameter(name = "xpath_expression", label = "XPath Expression", required=true, conditions = {@Condition(attribute = "source", value = "XPath")})
	public String xpath_;
	
	@Parameter(name = "json_expression", label = "JSON Expression", required=true, conditions = {@Condition(attribute = "source", value = "JSON")})
	public String json_;
	
	@Parameter(name = "binding", label = "Binding Element", required=true, conditions = {@Condition(attribute = "source", value = "Binding")})
	public BindingInfo binding_;
	
	/**
	 * Builds the attribute with an empty id.
	 */
	public ReceiverSources(){
		super("");
	}
	
	public ReceiverSources(final String id) {
		super(id);
	}

	@Override
	protected String getGroupName() {
		return "Pattern Variable Replacement";
	}

	/**
	 * Resolves the attribute as OperationSource does: manual gives manualHeader_, any other
	 * constant gives its name, and header_ must not be null.
	 */
	public String getHeaderName() {
		if (DynamicHeaderSelection.manual.equals(header_)){
			return manualHeader_;
		}
		return header_.name();
	}

	
	/**
	 * Sets name_ first so that both exceptions can report it. type must be an exact constant name
	 * such as "XPath"; anything else, null included, fails valueOf and becomes
	 * InvalidReceiverSourceException.
	 */
	public void setup(	final String name, 
						final String type, 
						final String expression)
			throws InvalidReceiverSourceException, InvalidBindingSourceException {

		name_ = name;
		
		try {
			source_ = ValueSource.valueOf(type);
		} catch (Exception e) {
            throw new InvalidReceiverSourceException(name_, type);
		}
		
		switch(source_) {
		case Manual:
			manual_ = expression;
			break;			
			
		// Header always stores the expression as a custom attribute name, never as one of the
		// predefined constants.
		case Header:
			header_ = DynamicHeaderSelection.manual;
			manualHeader_ = expression;
			break;
			
		case XPath:
			xpath_ = expression;
			break;

		case JSON:
			json_ = expression;
			break;
			
		// The expression must name a BindingInfo constant exactly, for example "FromParty"; any
		// other text is reported with InvalidBindingSourceException.
		case Binding:
			try {
				binding_ = BindingInfo.valueOf(expression);
			} catch (Exception e) {
				throw new InvalidBindingSourceException(name_, expression);
			}
			break;
			
		// UNUSED is a valid constant, yet it reaches this branch and is rejected the same way as
		// an unknown type.
		default:
			// Should not happen!!
            throw new InvalidReceiverSourceException(name_, type);
		}
	}
}
