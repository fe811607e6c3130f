package com.sap.aii.proxy.framework.core;

/**
 * This class represents properties of an XSDL element.
 */
public class XsdlElementProperties extends XsdlProperties {
	private static final long serialVersionUID = 2009092002L;
    
	private boolean isAbstract;
	private boolean isNillable;
	private int maxOccurs;
	private int minOccurs;
	private String substitutionGroup;
	private String metadataXml;

	/**
	 * Initiates a new instance of this class.
	 */
	public XsdlElementProperties(
			String name,
			Object defaultValue,
			Object fixedValue,
			String xmlForm,
			String xmlType,
			String qname,
			String javaName,
			Class javaClass,
			BaseTypeDescriptor impl,
			XsdlTypeRestrictions restrictions,
			boolean isAbstract,
			int minOccurs,
			int maxOccurs,
			boolean isNillable,
			String substitutionGroup,
			String metadataXml) {

		// Same swapped qname/xmlType order as the superclass parameters.
		super(name,
				defaultValue, 
				fixedValue, 
				xmlForm, 
				qname, 
				xmlType,
				javaName,
				javaClass,
				impl,
				restrictions);

		this.isAbstract = isAbstract;
		this.minOccurs = minOccurs;
		this.maxOccurs = maxOccurs;
		this.isNillable = isNillable;
		this.substitutionGroup = substitutionGroup;
		this.metadataXml = metadataXml;
	}

	/**
	 * Tells whether the described element is abstract.
	 */
	public final boolean isAbstract() {
		return isAbstract;
	}

	/**
	 * Tells whether the described element has the attribute nillable set.
	 */
	public final boolean isNillable() {
		return isNillable;
	}

	/**
	 * Returns the maximum number of occurrences.
	 */
	public final int getMaxOccurs() {
		return maxOccurs;
	}

	/**
	 * Returns the minimum number of occurrences.
	 */
	public final int getMinOccurs() {
		return minOccurs;
	}

	/**
	 * Gets the substitution group of the element or null.
	 */
	public final String getSubstitutionGroup() {
		return substitutionGroup;
	}

	/**
	 * Same as in super class.
	 */
	public final boolean isOptional() {
		// Only minOccurs decides this; maxOccurs and nillable are not considered.
		return minOccurs <= 0;
	}

	/**
	 * Get the metadata XML representation of this element. 
	 */
	final String getMetadataXml() {
		// Package-private, so only framework classes can read it.
		return metadataXml;
	}
}
