package com.sap.aii.proxy.xiruntime.core;

/**
 * Common class to detailed metadata of an xsdl element
 */
public class XsdlElementProperties extends XsdlProperties {

	private static final long serialVersionUID = 2009092002L;

	/**
	 * Value indicates whether the defined element is concrete (false) or
	 * abstract (true).
	 */
	private boolean isAbstract;

	/**
	 * Value indicates whether the element can also contain a nil value
	 */
	private boolean isNillable;

	/**
	 * Value indicates maximum number of elements of this type
	 */
	private int maxOccurs;

	/**
	 * Value indicates minimum number of elements of this type
	 */
	private int minOccurs;

	/**
	 * Reference to the base element QName of the substitution group
	 */
	private String substitutionGroup;

	/**
	 * Contains the metadata in xml notation for this element.
	 */
	private String metadataXml;

	/**
	 * Constructor
	 * 
	 * @param elementName
	 * @param defaultValue
	 * @param fixedValue
	 * @param elementForm
	 * @param elementType
	 * @param elementNamespace
	 * @param javaWrapperName
	 * @param javaWrapperClass
	 * @param innerElementDescriptor
	 * @param typeRestrictions
	 *            restrictions for the element type
	 * @param isAbstract
	 *            value indicates whether the defined element is concrete
	 * @param minOccurs
	 *            value indicates minimum number of elements of this type
	 * @param maxOccurs
	 *            value indicates maximum number of elements of this type
	 * @param isNillable
	 *            value indicates whether the element can also contain a nil
	 *            value
	 * @param substitutionGroup
	 *            reference to the base element QName of the substitution group.
	 * @param metadataXml
	 *            element metadata definition
	 */
	public XsdlElementProperties(String elementName, Object defaultValue,
			Object fixedValue, String elementForm, String elementType,
			String elementNamespace, String javaWrapperName,
			Class javaWrapperClass,
			BaseTypeDescriptor innerElementDescriptor,
			XsdlTypeRestrictions typeRestrictions, boolean isAbstract,
			int minOccurs, int maxOccurs, boolean isNillable,
			String substitutionGroup, String metadataXml) {
		// As with attributes, namespace is passed before type, so elementType and elementNamespace
		// are swapped in order for the parent.
		super(elementName, defaultValue, fixedValue, elementForm,
				elementNamespace, elementType, javaWrapperName,
				javaWrapperClass, innerElementDescriptor, typeRestrictions);

		this.isAbstract = isAbstract;
		this.minOccurs = minOccurs;
		this.maxOccurs = maxOccurs;
		this.isNillable = isNillable;
		this.substitutionGroup = substitutionGroup;
		this.metadataXml = metadataXml;
	}

	/**
	 * Checks if is abstract
	 * 
	 * @return true if element is abstract, false otherwise
	 */
	final public boolean isAbstract() {
		return isAbstract;
	}

	/**
	 * Checks if is nillable. A nillable element can be transferred as: <ga
	 * xsi:nil="true"/> in XML
	 * 
	 * @return the isNillable
	 */
	final public boolean isNillable() {
		// A nillable element may be written with xsi:nil="true", which XmlRenderer.getStartTag
		// adds when its nil flag is set.
		return isNillable;
	}

	/**
	 * Gets the value indicates the maximum number of instances of this element
	 * 
	 * @return the maxOccurs
	 */
	final public int getMaxOccurs() {
		return maxOccurs;
	}

	/**
	 * Gets the value indicates the minimum number of instances of this
	 * element.
	 * 
	 * @return the minOccurs
	 */
	final public int getMinOccurs() {
		return minOccurs;
	}

	/**
	 * Gets the reference to the base element QName of the substitution group.
	 * 
	 * @return the substitution group
	 */
	final public String getSubstitutionGroup() {
		return substitutionGroup;
	}

	/**
	 * Value indicates if this element is optional (true) or mandatory (false)
	 * :<br>
	 * optional: minOccurs <= 0
	 * 
	 * otherwise: mandatory
	 * 
	 * @return true if element is optional
	 */
	@Override
	final public boolean isOptional() {
		// Only minOccurs decides; maxOccurs, nillable or default values do not make an element
		// optional, and a negative minOccurs also counts as optional.
		return minOccurs <= 0;
	}

	/**
	 * Gets the metadata xml
	 * 
	 * @return the metadataXml
	 */
	final String getMetadataXml() {
		return metadataXml;
	}

}
