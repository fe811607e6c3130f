/*
 * Defines string codes that name routing failures, such as a missing receiver, sender agreement,
 * binding, channel or interface determination, a payload parse error, a failed split or clone, a
 * configuration error and failures of mapping or XPath receiver determination. Each constant's
 * value is spelled exactly like its name, so a code read back as text matches the identifier that
 * produced it. The members are implicitly public, static and final because the type is an
 * interface.
 */
package com.sap.aii.adapter.xi.routing;

public interface RoutingErrorCodes {

	/**
	 * Codes for missing assignments or agreements and for payloads that cannot be parsed.
	 */
	public final static String NO_RECEIVER_ASSIGNMENT = "NO_RECEIVER_ASSIGNMENT";
	public final static String NO_SENDER_AGREEMENT = "NO_SENDER_AGREEMENT";
	public final static String PAYLOAD_PARSE_EXCEPTION = "PAYLOAD_PARSE_EXCEPTION";

	/**
	 * Codes for the individual determination, binding, split and condition steps of routing.
	 */
	public static final String NO_INTERFACE_DET_OBJECTS = "NO_INTERFACE_DET_OBJECTS";
	public static final String NO_RECEIVER_BINDING = "NO_RECEIVER_BINDING";
	public static final String NO_CHANNELS_FOUND = "NO_CHANNELS_FOUND";
	public static final String NO_MATCHING_INTERFACE_DET_OBJECTS = "NO_MATCHING_INTERFACE_DET_OBJECTS";
	public static final String MULTIPLE_INTERFACE_DET = "MULTIPLE_INTERFACE_DET";
	public static final String NO_OP_DEPENDENT_REC_DET = "NO_OP_DEPENDENT_REC_DET";
	public static final String ERROR_CLONING_MESSAGE = "ERROR_CLONING_MESSAGE";
	public static final String NO_MESSAGE_HEADER_CREATED = "NO_MESSAGE_HEADER_CREATED";
	public static final String NO_LOOKUP_FOR_RECEIVER_BINDING = "NO_LOOKUP_FOR_RECEIVER_BINDING";
	public static final String NO_STRING_GERNEATION_FOR_CONDITION = "NO_STRING_GERNEATION_FOR_CONDITION";
	public static final String IF_CONDITION_ERROR = "IF_CONDITION_ERROR";
	public static final String IF_DETERMINATION_NOT_FOUND = "IF_DETERMINATION_NOT_FOUND";
	public static final String CANNOT_SPLIT_SYNC_MESSAGE = "CANNOT_SPLIT_SYNC_MESSAGE";
	public static final String MESSAGE_SPLIT_ERROR = "MESSAGE_SPLIT_ERROR";
	public static final String NO_RECEIVER_FOUND = "NO_RECEIVER_FOUND";
	public static final String CONFIGURATION_ERROR = "CONFIGURATION_ERROR";
	public static final String STRING_GEN_ERR = "STRING_GEN_ERR";
	/**
	 * Codes for receiver determination done by a mapping or by an XPath expression.
	 */
	public static final String NO_MAPPING_RECV_DETERMINATION = "NO_MAPPING_RECV_DETERMINATION";
	public static final String RECV_DETERMINATION_MAPPING_ERROR = "RECV_DETERMINATION_MAPPING_ERROR";
	public static final String RECV_DETERMINATION_XPATH_ERROR = "RECV_DETERMINATION_XPATH_ERROR";
}
