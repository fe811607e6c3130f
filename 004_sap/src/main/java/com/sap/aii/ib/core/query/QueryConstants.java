/*
 * Collects the string keys and constants used to build and identify queries: QA_ and RA_ attribute
 * keys, names of special query kinds, and the service elements, encoding and URL pattern for HTTP
 * query requests. Every field is implicitly public static final, and each String literal is a
 * compile-time constant that is inlined into classes using it, so a changed value takes effect
 * there only after they are recompiled.
 */
package com.sap.aii.ib.core.query;

import com.sap.aii.utilxi.hmi.api.UriElement;

import java.util.Locale;

/**
 * Keys and constants used for queries.
 */
public interface QueryConstants {

	/**
	 * The values under the QA_SWCLINE_ names use the shorter SWCL form, so code matching keys by
	 * string must use the value, not the constant's name.
	 */
	String QA_SWCLINE_VENDOR = "QA_SWCL_VENDOR";
	String QA_SWCLINE_NAME = "QA_SWCL_NAME";
	String QA_SWCLINE_CAPTION = "QA_SWCL_CAPTION";

	String QA_WK_ONLY_LATEST = "QA_WK_ONLY_LATEST";

	String QA_SWC_SWCLVENDOR = "QA_SWC_SWCLVENDOR";
	String QA_SWC_SWCLNAME = "QA_SWC_SWCLNAME";
	String QA_SWC_VENDOR = "QA_SWC_VENDOR";
	String QA_SWC_NAME = "QA_SWC_NAME";
	String QA_SWC_VERSION = "QA_SWC_VERSION";
	String QA_SWC_ELEMENTTYPEID = "QA_SWC_ELEMENTTYPEID";
	String QA_SWC_CAPTION = "QA_SWC_CAPTION";
	String QA_SWC_ONLY_NEWEST = "QA_SWC_ONLY_NEWEST";

	String QA_NSP_ADD_CLASSIC = "QA_NSP_ADD_CLASSIC";

	String QA_LINKROLE_FIRST_OBJECT = "QA_LINKROLE_FIRST_OBJECT";
	String QA_LINKROLE_SECOND_OBJECT = "QA_LINKROLE_SECOND_OBJECT";

	String QA_KEY_FIRST_OBJECT = "QA_KEY_FIRST_OBJECT";
	String QA_KEY_SECOND_OBJECT = "QA_KEY_SECOND_OBJECT";

	String QA_SWCGUID_REF_OBJECT = "QA_SWCGUID_REF_OBJECT";

	String QA_REF_TYPE = "QA_REF_TYPE";
	
	String QA_SWCGUID_CONSIDER_UNDERLYING = "QA_SWCGUID_CONSIDER_UNDERLYING";

	String QA_SPECIAL_ALL_USER_CL = "QA_SPECIAL_ALL_USER_CL";

	/**
	 * QA_LINK_ROLE through QA_LINK_TARGET_REFERENCE mirror the RA_LINK_ keys with the same suffix;
	 * only QA_LINK_TARGET_OBJECT_KEY has no RA_ partner here.
	 */
	String QA_LINK_ROLE = "QA_LINK_ROLE";

	String QA_LINK_POSITION = "QA_LINK_POSITION";

	String QA_LINK_RESOLVEMODE = "QA_LINK_RESOLVEMODE";

	String QA_LINK_TARGET_OID = "QA_LINK_TARGET_OID";

	String QA_LINK_TARGET_OBJECT_KEY = "QA_LINK_TARGET_OBJECT_KEY";

	String QA_LINK_TARGET_TYPE = "QA_LINK_TARGET_TYPE";

	String QA_LINK_TARGET_REFERENCE = "QA_LINK_TARGET_REFERENCE";

	/**
	 * text filter capabilities
	 */
	String Q_TEXT_LABEL_LONG = "Q_TEXT_LABEL_LONG";

	/**
	 * text filter capabilities
	 */
	String RA_TEXT_LONG = "RA_TEXT_LONG";

	String RA_ROOT_TYPE = "RA_ROOT_TYPE";

	String RA_ROOT_NAME = "RA_ROOT_NAME";

	String RA_ROOT_NAMESPACE = "RA_ROOT_NAMESPACE";

	/**
	 * text filter capabilities
	 */
	String Q_TEXT_LABEL_SHORT = "Q_TEXT_LABEL_SHORT";

	/**
	 * text filter capabilities
	 */
	String Q_TEXT_SHORT = "Q_TEXT_SHORT";

	String RA_LINK_ROLE = "RA_LINK_ROLE";

	String RA_LINK_POSITION = "RA_LINK_POSITION";

	String RA_LINK_RESOLVEMODE = "RA_LINK_RESOLVEMODE";

	String RA_LINK_TARGET_OID = "RA_LINK_TARGET_OID";

	String RA_LINK_TARGET_TYPE = "RA_LINK_TARGET_TYPE";

	String RA_LINK_TARGET_REFERENCE = "RA_LINK_TARGET_REFERENCE";

	// for Documentation

	String QA_DOCU_LANGUAGE = "QA_DOCU_LANGUAGE";

	String QA_DOCU_LANGUAGE_STRICT = "QA_DOCU_LANGUAGE_STRICT";

	String RA_TEXT_LANGUAGE_SHORT = "RA_TEXT_LANGUAGE_SHORT";

	String RA_TEXT_LANGUAGE_LONG = "RA_TEXT_LANGUAGE_LONG";

	// for restricting the keys that should be returned
	String QA_KEY_RESTRICTION = "QA_KEY_RESTRICTION";


	/**
	 * As with the QA_SWCLINE_ keys, these values use the RA_SWCL_ form rather than the constant
	 * name.
	 */
	String RA_SWCLINE_VENDOR = "RA_SWCL_VENDOR";

	String RA_SWCLINE_NAME = "RA_SWCL_NAME";

	String RA_SWCLINE_CAPTION = "RA_SWCL_CAPTION";

	String RA_SWC_VENDOR = "RA_SWC_VENDOR";

	String RA_SWC_NAME = "RA_SWC_NAME";

	String RA_SWC_VERSION = "RA_SWC_VERSION";

	String RA_SWC_ELEMENTTYPEID = "RA_SWC_ELEMENTTYPEID";

	String RA_SWC_CAPTION = "RA_SWC_CAPTION";

	/**
	 * Available for Component-Views
	 */
	String RA_SWC_DISPLAY_NAME = "RA_SWC_DISPLAY_NAME";

	/**
	 * Available for Component-Views
	 */
	String RA_SWC_HAS_CLASSIC_INTERFACES = "RA_SWC_HAS_CLASSIC_INTERFACES";

	String RA_SWC_GUID = "RA_SWC_GUID";

	String RA_SWC_SPS = "RA_SWC_SPS";

	String RA_SWC_IS_MODIFYABLE = "RA_SWC_IS_MODIFYABLE";

	String RA_SWC_IS_ORIGINAL = "RA_SWC_IS_ORIGINAL";

	String RA_WORKSPACE_ID = "RA_WORKSPACE_ID";

	String RA_WORKSPACE_LINK = "RA_WORKSPACE_LINK";

	String RA_NSP_STRING = "RA_NSP_STRING";

	String RA_MAPPING_XILINK_MAPPING = "RA_MAPPING_XILINK_MAPPING";

	String QA_MAPPING_DO_NOT_CONSIDER_LOCAL_WK = "QA_MAPPING_DO_NOT_CONSIDER_LOCAL_WK";

	/**
	 * The value is RA_XILINK, not the constant's name, so string comparisons must use the value.
	 */
	String RA_GENERIC_XILINK = "RA_XILINK";

	String RA_CHECK_EXISTENCE_OF_TYPE = "RA_CHECK_EXISTENCE_OF_TYPE";


	// constants which are used to create the Http requests
	UriElement HTTP_SERVICE = UriElement.getInstanceFromUriString("QUERY");
	/**
	 * These UriElement fields are not compile-time constants: they are built by
	 * getInstanceFromUriString when the interface is initialized and are not inlined. HTTP_SERVICE
	 * must stay declared before URL_PATTERN_QUERY, which calls its toString during that
	 * initialization; fields initialize in textual order, so a later HTTP_SERVICE would still be
	 * null there.
	 */
	UriElement HTTP_SERVICE_METHOD_GEN = UriElement.getInstanceFromUriString("GENERIC");
	UriElement HTTP_SERVICE_METHOD_SPECIAL = UriElement.getInstanceFromUriString("SPECIAL");
	String QUERY_REQUEST_XML = "QUERY_REQUEST_XML";


	/**
	 * The special-query values share no common prefix: this one drops SPECIAL_, while
	 * SPECIAL_AMD_QUERY keeps it in its value.
	 */
	String SPECIAL_MAPPING_QUERY = "MAPPING_QUERY";
	String SPECIAL_CONTAINER_ACCESS_QUERY = "SPECIAL_CONTAINER_ACCESS_QUERY";

	/**
	 * special query for a list of links having the same role
	 */
	String SPECIAL_LINK_QUERY = "LINK_QUERY";

	String SPECIAL_AMD_QUERY = "SPECIAL_AMD_QUERY";

	String SPECIAL_ARIS_CONFIG_QUERY = "SPECIAL_ARIS_CONFIG_QUERY";

	/**
	 * Pipeline Preparation Query
	 */
	String SPECIAL_PIPELINE_PREPARATION = "PIPELINE_PREPARATION_QUERY";
	
	/**
	 * Pipeline Calculation Query
	 */
	String SPECIAL_PIPELINE_CALCULATION = "PIPELINE_CALCULATION_QUERY";
	
	/**
	 * Simulation Task
	 */
	String SPECIAL_SIMULATION_TASK = "SIMULATION_TASK";

	/**
	 * UTF-8 is a charset name that every Java platform must support, so it can be passed to APIs
	 * such as String.getBytes(String) without an unsupported-encoding failure.
	 */
	String QUERY_ENCODING = "UTF-8";

	/**
	 * Used for url matching
	 */
	String URL_PATTERN_QUERY = QueryConstants.HTTP_SERVICE.toString().toLowerCase(Locale.ENGLISH);


	String SPECIAL_DEPENDENT_SWCVS_QUERY = "DEP_SWCVS_QUERY";


	/**
	 * From here on, each value repeats its constant name exactly, unlike
	 * SPECIAL_DEPENDENT_SWCVS_QUERY just above.
	 */
	String SPECIAL_BON_QUERY = "SPECIAL_BON_QUERY";

	String SPECIAL_BOQ_QUERY = "SPECIAL_BOQ_QUERY";

	String SPECIAL_BOA_QUERY = "SPECIAL_BOA_QUERY";

	String SPECIAL_BON_FOLDER_QUERY = "SPECIAL_BON_FOLDER_QUERY";

	String SPECIAL_BOQ_FOLDER_QUERY = "SPECIAL_BOQ_FOLDER_QUERY";

}
