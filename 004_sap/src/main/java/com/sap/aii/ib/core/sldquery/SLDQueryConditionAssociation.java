package com.sap.aii.ib.core.sldquery;

/**
 * A subclass of *SLDQueryCondition*
 * held to describe an *SLD association*.
 * 
 * It's used by the *SLD Proxy* on *SLDQueries*.
 */

public class SLDQueryConditionAssociation
extends SLDQueryCondition
{
	private static final long serialVersionUID = 420L;

	/**
     * The constructor; needs an association element
     */
	public SLDQueryConditionAssociation(SLDAssociation anAssociation)
	{
		association=anAssociation;
	}
	
	public SLDAssociation getAssociation()
	{
	    return(association);
	}
	
	public String getType()
	{
		// Returns a literal that must stay equal to
		// SLDQueryConstants.QUERY_CONDITION_TYPE_ASSOCIATION, or filtering by type will not find
		// this condition.
		return(queryType);
	}
	
	public boolean equals(Object o)
	{
		if (o instanceof SLDQueryConditionAssociation)
		{
			SLDQueryConditionAssociation qc=(SLDQueryConditionAssociation)o;
			// The association is null until set, so equals, hashCode and toString throw
			// NullPointerException if the constructor was given null.
			return( association.equals(qc.getAssociation()) );
		}
		return(false);
	}
	
	public int hashCode()
	{
	    return(41*association.hashCode());
	}
	
	public String  toString()
	{
	    return("("+queryType+", "+association.toString()+")");
	}
	
	String queryType= "QUERY_CONDITION_TYPE_ASSOCIATION";
	// associations
	SLDAssociation association=null;
	
}
