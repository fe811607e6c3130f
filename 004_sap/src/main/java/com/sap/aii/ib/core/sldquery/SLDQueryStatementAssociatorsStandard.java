package com.sap.aii.ib.core.sldquery;

import com.sap.aii.ib.bom.landscape.SLDKey;

/**
 * A subclass of *SLDQueryStatement*
 * held to describe a statement of associators with *SLD objects properties*
 * as associator references.
 * 
 * It's used by the *SLD Proxy* to describe structured query statements.
 */

public class SLDQueryStatementAssociatorsStandard
extends SLDQueryStatement
{

	private static final long serialVersionUID = 420L;
	
	/**
     * The constructor
     */
	public SLDQueryStatementAssociatorsStandard(SLDKey aSource, SLDQueryCondition[] theQueryConditions)
	{
		// The literal must match SLDQueryConstants.QUERY_STATEMENT_TYPE_ASSOCIATOR_STANDARD, since
		// the type string takes part in equals and hashCode.
		super("QUERY_STATEMENT_TYPE_ASSOCIATOR_STANDARD", aSource, theQueryConditions);
	}
}
