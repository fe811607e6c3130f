/*
 * Tag names, attribute names and namespace URIs that WsdlParser, which implements this interface,
 * compares against the local names and namespace URIs of WSDL elements.
 */
package com.sap.aii.proxy.generation.core;

public interface WsdlTags {
	
	static final String T_DEFINITIONS = "definitions";
	static final String T_IMPORT = "import";
	static final String T_DOCUMENTATION = "documentation";
	static final String T_TYPES = "types";
	static final String T_MESSAGE = "message";
	static final String T_PART = "part";
	static final String T_PORTTYPE = "portType";
	static final String T_BINDING = "binding";
	static final String T_SERVICE = "service";

	static final String T_OPERATION = "operation";
	static final String T_INPUT = "input";
	static final String T_OUTPUT = "output";
	static final String T_FAULT = "fault";

	static final String WSDL_URI = "http://schemas.xmlsoap.org/wsdl/";
	/**
	 * Accepted as a WSDL namespace alongside WSDL_URI, so documents without the trailing slash
	 * still parse.
	 */
	static final String FALSE_WSDL_URI = "http://schemas.xmlsoap.org/wsdl";
	
	/**
	 * Only one element in this namespace, right after an operation's optional documentation, is
	 * skipped.
	 */
	static final String POLICY_WSDL_URI = "http://schemas.xmlsoap.org/ws/2004/09/policy";

	static final String A_NAME = "name";
	static final String A_TARGETNAMESPACE = "targetNamespace";
	static final String A_TYPE = "type";
	static final String A_ELEMENT = "element";
	static final String A_MESSAGE = "message";
	static final String A_PARAMETER_ORDER = "parameterOrder";
}
