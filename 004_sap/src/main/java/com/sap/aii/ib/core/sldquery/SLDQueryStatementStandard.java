package com.sap.aii.ib.core.sldquery;

import com.sap.aii.ib.bom.landscape.SLDKey;

/**
 * A subclass of *SLDQueryStatement*
 * held to describe a statement with standard *SLD objects properties*
 * as conditions properties (restrictions).
 * 
 * It's used by the *SLD Proxy* to describe structured query statements.
 */

public class SLDQueryStatementStandard
extends SLDQueryStatement
{

	private static final long serialVersionUID = 420L;
	
	/**
     * The constructor
     */
	public SLDQueryStatementStandard(SLDKey aSource, SLDQueryCondition[] theQueryConditions)
	{
		// The literal must match SLDQueryConstants.QUERY_STATEMENT_TYPE_STANDARD, because equals
		// and hashCode use the type string.
		super("QUERY_STATEMENT_TYPE_STANDARD", aSource, theQueryConditions);
	}
}
