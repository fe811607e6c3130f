/*
 * Shared string names for SLD query types, condition types, statement types and query options. The
 * condition-type values equal the literals that the condition classes return from getType, and the
 * statement-type values equal the literals that the statement subclasses pass to their super
 * constructor. Because getQueryConditionsForType and SLDQueryStatement.equals compare these
 * strings with equals, a constant here matches those objects only while both spellings stay
 * identical.
 */
package com.sap.aii.ib.core.sldquery;

import java.io.Serializable;

/**

Define a bunch of constants used by SLD proxy managers

*/


public final class SLDQueryConstants implements Serializable {
	
	/**
	 * The class holds only static constants, so a serialized instance carries no field data.
	 */
	private static final long serialVersionUID = 1L;

	// Query Type definition constants
	// -------------------------------

		// Standard query
		//-------------------------------
	public static final String STANDARD_QUERY				= "STANDARD_QUERY";

		// Associator chain query
		//-------------------------------
	public static final String ASSOCIATOR_CHAIN_QUERY			= "ASSOCIATOR_CHAIN_QUERY";

		// Query condition constants
		//-------------------------------
	// key
    public static final String QUERY_CONDITION_TYPE_KEY				= "QUERY_CONDITION_TYPE_KEY";
	// standard
	public static final String QUERY_CONDITION_TYPE_STANDARD			= "QUERY_CONDITION_TYPE_STANDARD";
	// association
	public static final String QUERY_CONDITION_TYPE_ASSOCIATION			= "QUERY_CONDITION_TYPE_ASSOCIATION";
	// association + standard
	public static final String QUERY_CONDITION_TYPE_ASSOCIATION_STANDARD	= "QUERY_CONDITION_TYPE_ASSOCIATION_STANDARD";

		// Query  statement  constants
		//-------------------------------

	public static final String QUERY_STATEMENT_TYPE_KEY						= "QUERY_STATEMENT_TYPE_KEY";
	/**
	 * Passed by the SLDQueryStatementStandard constructor as its statement type.
	 */
	public static final String QUERY_STATEMENT_TYPE_STANDARD				= "QUERY_STATEMENT_TYPE_STANDARD";
	/**
	 * Passed by the SLDQueryStatementAssociators constructor.
	 */
	public static final String QUERY_STATEMENT_TYPE_ASSOCIATOR_KEYS				= "QUERY_STATEMENT_TYPE_ASSOCIATOR_KEYS";
	/**
	 * Passed by the SLDQueryStatementAssociatorsStandard constructor.
	 */
	public static final String QUERY_STATEMENT_TYPE_ASSOCIATOR_STANDARD			= "QUERY_STATEMENT_TYPE_ASSOCIATOR_STANDARD";
	/**
	 * Passed by the SLDQueryStatementReferences constructor.
	 */
	public static final String QUERY_STATEMENT_TYPE_REFERENCE_KEYS				= "QUERY_STATEMENT_TYPE_REFERENCE_KEYS";
	/**
	 * Passed by the SLDQueryStatementReferencesStandard constructor.
	 */
	public static final String QUERY_STATEMENT_TYPE_REFERENCE_STANDARD			= "QUERY_STATEMENT_TYPE_REFERENCE_STANDARD";

		// Query   options
		//-------------------------------
	public static final String QUERY_OPTION_GET_BUSINESS_SYSTEM_ALL                 = "QUERY_OPTION_GET_BUSINESS_SYSTEM_ALL";
	public static final String QUERY_OPTION_GET_BUSINESS_SYSTEM_TECHNICAL		= "QUERY_OPTION_GET_BUSINESS_SYSTEM_TECHNICAL";
	public static final String QUERY_OPTION_BYPASS_CACHE							= "QUERY_OPTION_BYPASS_CACHE";


}
