package com.sap.aii.utilxi.dtd.api;

/**
 * This class defines names of properties that could be used to configure the
 * DTD - XSD conversion.
 */
public class DtdConstants {

	/**
	 * Property keys read by the conversion and parser. Renaming a value breaks configurations that
	 * already use the string.
	 */
	public static final String CONVPROP_CREATE_TYPES = "CreateTypesInsteadOfElements";
	public static final String CONVPROP_ALWAYS_CREATE_ROOT_ELEMENT = "AlwaysCreateRootElement";

	public static final String PARSERPROP_RESOLVE_SCHEMA_EXT_SOURCE = "ResolveSchemaExternalSource";

	public static final String COMMONPROP_DO_NOT_STOP_AT_THE_FIRST_ERROR = "DoNotStopAtTheFirstError";

}
