package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XName;

/**
 * Abstract super class of XsdComplexType and XsdSimpleType
 */

public abstract class XsdTypeDef extends XsdNode {

	/**
	 * Subclasses are XsdComplexType and XsdSimpleType.
	 */
	private static final long serialVersionUID = 420L;

	/**
	 * Not standard API method.
	 */
	public abstract int getModification();

	/**
	 * Not standard API method.
	 */
	public abstract XName getBaseTypeName();

}
