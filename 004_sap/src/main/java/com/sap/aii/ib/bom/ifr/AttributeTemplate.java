package com.sap.aii.ib.bom.ifr;

/**
 * This class represents an attribute template for core types.
 */
public class AttributeTemplate {

	/**
	 * Package-private, so templates are built only inside this package; the fields are final and
	 * cannot change after construction.
	 */
	AttributeTemplate(String name, SimpleTypeTemplate t, boolean m) {
		this.name = name;
		typeTemplate = t;
		isMandatory = m;
	}
	
	/** the name of this attribute */
	public final String name;
	
	/** the type template of this attribute */
	public final SimpleTypeTemplate typeTemplate;
	
	/** is this a mandatory attribute? */
	public final boolean isMandatory;
}
