package com.sap.aii.proxy.xiruntime.core;

/**
 * Common class to summarize all metadata of a set of xsd attributes
 */
public class XsdlAttributeProperties extends XsdlProperties {

	private static final long serialVersionUID = 2009092002L;

	/**
	 * Value indicates the use of the attribute in an instance document. Allowed
	 * values are:
	 * 
	 * optional (OPTIONAL MAY BE SPECIFIED)
	 * 
	 * required (ATTRIBUTE MUST BE SPECIFIED)
	 * 
	 * prohibited (ATTRIBUTE MAY NOT BE SPECIFIED)
	 */
	private String use;

	/**
	 * Allowed attribute value for an optional attribute
	 */
	public static final String USE_OPTIONAL = "optional";

	/**
	 * Allowed attribute value for a prohibited attribute
	 */
	public static final String USE_PROHIBITED = "prohibited";

	/**
	 * Allowed attribute value for a required attribute
	 */
	public static final String USE_REQUIRED = "required";

	/**
	 * Constructor
	 * 
	 * @param attrName
	 *            of the attribute
	 * @param defaultValue
	 *            default value of the attribute
	 * @param fixedValue
	 *            fixed value of the attribute
	 * @param attrForm
	 *            qualified or unqualified
	 * @param attrType
	 * @param attrNamespace
	 * @param javaWrapperName
	 * @param javaWrapperClass
	 * @param innerElementDescriptor
	 * @param typeRestrictions
	 *            restrictions for the attrType
	 * @param use
	 *            of attribute
	 */
	public XsdlAttributeProperties(String attrName, Object defaultValue,
			Object fixedValue, String attrForm, String attrType,
			String attrNamespace, String javaWrapperName,
			Class javaWrapperClass,
			BaseTypeDescriptor innerElementDescriptor,
			XsdlTypeRestrictions typeRestrictions, String use) {
		// The parent constructor takes the namespace before the type, so attrType and
		// attrNamespace are passed in swapped order compared with this constructor's own
		// parameters.
		super(attrName, defaultValue, fixedValue, attrForm, attrNamespace,
				attrType, javaWrapperName, javaWrapperClass,
				innerElementDescriptor, typeRestrictions);
		this.use = use;
	}

	/**
	 * Gets the value indicates the use of the attribute in an instance document
	 * 
	 * @return the use
	 */
	final public String getUse() {
		return use;
	}

	/**
	 * Checks if is this attribute optional
	 * 
	 * @return true only if attribute is optional, false otherwise
	 */	
	@Override
	final public boolean isOptional() {
		// Only the exact lowercase string "optional" counts; a null, "required", "prohibited" or
		// any other value gives false.
		return ((use != null) && (use.equals(USE_OPTIONAL)));
	}
}
