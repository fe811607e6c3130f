package com.sap.aii.ib.core.sldquery;

import com.sap.aii.ib.bom.landscape.SLDKey;

/**
 * A subclass of *SLDQueryStatement*
 * held to describe a statement of references with an *SLD object key*
 * as a reference.
 * 
 * It's used by the *SLD Proxy* to describe structured query statements.
 */

public class SLDQueryStatementReferences
extends SLDQueryStatement {

	private static final long serialVersionUID = 420L;
	
	/**
     * The constructor
     */
	public SLDQueryStatementReferences(SLDKey aSource, SLDQueryCondition[] theQueryConditions)
	{
		// The literal must match SLDQueryConstants.QUERY_STATEMENT_TYPE_REFERENCE_KEYS, because
		// equals compares statement type strings.
		super("QUERY_STATEMENT_TYPE_REFERENCE_KEYS", aSource, theQueryConditions);
	}
}
