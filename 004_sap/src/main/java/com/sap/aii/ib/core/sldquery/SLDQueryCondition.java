package com.sap.aii.ib.core.sldquery;

import java.io.Serializable;

/**
 * An abstract class for describing a Query Condition
 * used by the *SLD Proxy* to describe structured query statements.
 * 
 * It's used only as a base class for others *SLDQueryCondition<whatever>* classes.
 */

public abstract class SLDQueryCondition
implements Serializable
{
	private static final long serialVersionUID = 420L;
	
	// Return the type of the condition
	abstract public String getType();
	
}
