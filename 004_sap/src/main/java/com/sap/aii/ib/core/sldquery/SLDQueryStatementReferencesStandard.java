package com.sap.aii.ib.core.sldquery;

import com.sap.aii.ib.bom.landscape.SLDKey;

/**
 * A subclass of *SLDQueryStatement*
 * held to describe a statement of references with *SLD objects properties*
 * as reference references.
 * 
 * It's used by the *SLD Proxy* to describe structured query statements.
 */

public class SLDQueryStatementReferencesStandard
extends SLDQueryStatement {

	private static final long serialVersionUID = 420L;
	
	/**
     * The constructor
     */
	public SLDQueryStatementReferencesStandard(SLDKey aSource, SLDQueryCondition[] theQueryConditions)
	{
		// The literal must match SLDQueryConstants.QUERY_STATEMENT_TYPE_REFERENCE_STANDARD, since
		// equals and hashCode use it.
		super("QUERY_STATEMENT_TYPE_REFERENCE_STANDARD", aSource, theQueryConditions);
	}
}
