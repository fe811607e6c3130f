/*
 * One name/value pair of a stored filter, together with the owning filter's name and a string
 * naming the value's original type. Values are always kept as strings. The three constructors
 * differ only in how that type is given: a Class, a SelectionFilterType, or a ready string.
 */
package com.sap.aii.rwb.util.filter;

public  class SelectionFilterAttribute {
	
	/**
	 * Line separator placed between the fields in toString.
	 */
	public static final String CRLF	= "\r\n";
	
	private String 	filter_name;
	private String 	name;
	private String 	value;
	private String 	originalType;
	
	public SelectionFilterAttribute() {
		
	}
		
	public SelectionFilterAttribute( String filter_name, 
									String name, 
									String value, 
									Class origType ) {
		this.filter_name	= filter_name;
		this.name			= name;
		this.value			= value;
		// Class.getName gives "java.lang.Integer" for Integer.class and "int" for int.class; a
		// null origType throws NullPointerException.
		this.originalType	= origType.getName();
	}
	
	public SelectionFilterAttribute( String filter_name, 
									String name, 
									String value, 
									SelectionFilterType origType ) {
		this.filter_name	= filter_name;
		this.name			= name;
		this.value			= value;
		// SelectionFilterType.INT gives "int", the same string as int.class.getName(), so both
		// constructors record primitive types alike.
		this.originalType	= origType.getName();
	}
		
	public SelectionFilterAttribute( String filter_name, 
									String name, 
									String value, 
									String origType ) {
		this.filter_name	= filter_name;
		this.name			= name;
		this.value			= value;
		this.originalType	= origType;
	}
	
	public String getName() {
		return name;
	}
	public String getOriginalType() {
		return originalType;
	}
	public String getValue() {
		return value;
	}
	public void setName( String name ) {
		this.name = name;
	}
	public void setOriginalType( String origType ) {
		this.originalType = origType;
	}
	public void setValue( String value ) {
		this.value = value;
	}
	public String getFilter_name() {
		return filter_name;
	}
	/**
	 * Overwritten by SelectionFilter.setSelFilterHeader with the header name.
	 */
	public void setFilter_name(String filter_name) {
		this.filter_name = filter_name;
	}
	
	/**
	 * Four CRLF-separated lines; null fields print as "null".
	 */
	public String toString() {
		
		return "Filter-Name: " 		+  filter_name 	+ CRLF 	
			+  "Attribute-Name: " 	+  name 		+ CRLF  
			+  "Attribute-Value: " 	+  value 		+ CRLF
			+  "Original-Type: "	+  originalType;  			  
	}	
}
