/*
 * Holds the namespace URIs, element names and attribute names that the SAP binding classes match
 * when reading WSDL extension elements; classes implement this interface to use them unqualified.
 */
package com.sap.aii.proxy.generation.core.binding.sap;

/**
 * Tag and attribute names for SAP extension elements.
 */
public interface SapBindingTags
{
	/**
	 * Namespace of the binding and type extensions, and of the qualified names built for complex
	 * types.
	 */
	String SAP_NAMESPACE = "urn:sap-com:document:sap:rfc:functions";
	/**
	 * Namespace of container, parameter, field and nested property elements.
	 */
	String IFR_NAMESPACE = "urn:sap-com:ifr:v2:metamodel";

	String T_BINDING = "binding";
	String T_PARAMETERS = "parameters";
	String T_EXCEPTIONS = "exceptions";
	String T_PARAMETER = "parameter";
	String T_TYPE = "type";
	String T_ELEMENT = "element";
	String T_CONTAINER = "container";
	String T_DEFINITION = "definition";
	String T_PROPERTIES = "properties";
	String T_CLASS = "class";
	String T_SCALAR_TYPE = "scalarType";
	String T_ABAP_TYPE = "abapType";
	String T_COMPLEX_TYPE = "complexType";
	String T_INTERNAL_LENGTH_1 = "internalLength1";
	String T_INTERNAL_LENGTH_2 = "internalLength2";
	String T_INTERNAL_LENGTH_4 = "internalLength4";
	String T_FIELD = "field";
	String T_FIELDS = "fields";
	String T_OFFSET_1 = "offset1";
	String T_OFFSET_2 = "offset2";
	String T_OFFSET_4 = "offset4";
	/**
	 * Their text is trimmed and compared with TRUE; any other text, including a different case,
	 * counts as false.
	 */
	String T_UNICODE_2 = "unicode2";
	String T_UNICODE_4 = "unicode4";

	/** TRUE */
	public static final String TRUE = "true";

	String A_NAME = "name";
	String A_STYLE = "style";
}
