/*
 * Holds one parameter property as five strings: id, type, name, value and direction. The
 * constructor sets them and the getters read them back. There are no setters, so an instance never
 * changes after it is built, and null arguments are stored as given.
 */
package com.sap.aii.af.service.cpa.impl.util;

public class ParamMappingHelper{

	private String paramPropertyId = null;
	private String paramPropertyType = null;
	private String paramPropertyName = null;
	private String paramPropertyValue = null;
	private String paramPropertyDirection = null;
	
	/**
	 * Each argument goes to the field in the same position, so two swapped strings still compile
	 * but mix up the property.
	 */
	public ParamMappingHelper(String PropertyId, String PropertyType,String PropertyName,String PropertyValue,String PropertyDirection){
		this.paramPropertyId = PropertyId;
		this.paramPropertyType = PropertyType;
		this.paramPropertyName = PropertyName;
		this.paramPropertyValue = PropertyValue;
		this.paramPropertyDirection = PropertyDirection;
	}
	
	public String getParamPropertyId(){
		return this.paramPropertyId;
	}
	
	public String getParamPropertyType(){
		return this.paramPropertyType;
	}
	
	public String getParamPropertyName(){
		return this.paramPropertyName;
	}
	
	public String getParamPropertyValue(){
		return this.paramPropertyValue;
	}
	
	public String getParamPropertyDirection(){
		return this.paramPropertyDirection;
	}
	
}
