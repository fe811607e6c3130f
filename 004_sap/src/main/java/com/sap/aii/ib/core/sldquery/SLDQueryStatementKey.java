package com.sap.aii.ib.core.sldquery;

import com.sap.aii.ib.bom.landscape.SLDKey;

/**
 * A subclass of *SLDQueryStatement*
 * held to describe a statement of key elements properties
 * with an *SLD object key* as a target.
 * 
 * It's used by the *SLD Proxy* as part of structured query statements.
 */

public class SLDQueryStatementKey
extends SLDQueryStatement {


	private static final long serialVersionUID = 420L;

	/**
     * The constructor
     */
    public SLDQueryStatementKey(SLDKey aSource, SLDQueryCondition[] theQueryConditions){
		// The literal must match SLDQueryConstants.QUERY_STATEMENT_TYPE_KEY, because equals and
		// hashCode use the type string.
		super("QUERY_STATEMENT_TYPE_KEY", aSource, theQueryConditions);
	}
}
