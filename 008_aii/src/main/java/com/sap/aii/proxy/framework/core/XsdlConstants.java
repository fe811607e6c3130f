package com.sap.aii.proxy.framework.core;

/**
 * This interface is used to define constants used in the xsd database
 * "meta view".
 * 
 */
public interface XsdlConstants {

	/**
	 * Xsdl: NoType (empty set of information)
	 */
	public static final int XSDL_NO_TYPE = 0;

	/**
	 * Xsdl: Simple type (xsd:simpletype)
	 */
	public static final int XSDL_SIMPLE_TYPE = 1;

	/**
	 * Xsdl: Complex type (xsd:complextype)
	 */
	public static final int XSDL_COMPLEX_TYPE = 2;

	/**
	 * Xsdl: Sequence (xsd:sequence)
	 */
	public static final int XSDL_SEQUENCE = 3;

	/**
	 * Wsdl: simple type message (operation with data type: simpleType)
	 */
	public static final int WSDL_SIMPLE_CONTENT = 4;

	/**
	 * Wsdl: complex type message (operation with data type: complexType)
	 */
	public static final int WSDL_MESSAGE = 5;

	/**
	 * Wsdl: Element Definition (top level or group element definition)
	 */
	public static final int WSDL_ELEMENT = 6;
	/** a WSDL message of an RFC (JCo) proxy: the parameters of a function module (see JcoBaseTypeDescriptor) */
	public static final int WSDL_MESSAGE_FOR_JCO = 7;

}
