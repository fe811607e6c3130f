package com.sap.aii.ib.core.sldquery;

import com.sap.aii.ib.bom.landscape.SLDKey;

/**
 * A subclass of *SLDQueryStatement*
 * held to describe a statement of associators with an *SLD object key*
 * as an associator.
 * 
 * It's used by the *SLD Proxy* to describe structured query statements.
 */

public class SLDQueryStatementAssociators
extends SLDQueryStatement
{

	private static final long serialVersionUID = 420L;
	
	/**
     * The constructor
     */
	public SLDQueryStatementAssociators(SLDKey aSource, SLDQueryCondition[] theQueryConditions)
	{
		// The literal must match SLDQueryConstants.QUERY_STATEMENT_TYPE_ASSOCIATOR_KEYS, because
		// equals compares statement type strings.
		super("QUERY_STATEMENT_TYPE_ASSOCIATOR_KEYS", aSource, theQueryConditions);
	}
}
