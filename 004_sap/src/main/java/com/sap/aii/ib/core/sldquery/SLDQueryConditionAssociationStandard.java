package com.sap.aii.ib.core.sldquery;

import com.sap.aii.ib.bom.landscape.SLDProperty;

import java.util.Arrays;

/**
 * A subclass of *SLDQueryCondition*
 * held to describe an *SLD association* and a list of *SLD key element properties*, with no restriction also.
 * 
 * It's used by the *SLD Proxy* on *SLDQueries*.
 */

public class SLDQueryConditionAssociationStandard
extends SLDQueryCondition
{

	private static final long serialVersionUID = 420L;

	/**
     * The constructor; needs an association element + a list of *SLDProperty*
     */
	public SLDQueryConditionAssociationStandard(SLDAssociation anAssociation, SLDProperty[] theProperties)
	{
		// The properties array is kept by reference, not copied, so later changes to the caller's
		// array change equality and hash of this condition.
		association=anAssociation;
		properties=theProperties;
	}
	
	public SLDAssociation getAssociation()
	{
	    return(association);
	}
	
	public SLDProperty[] getProperties()
	{
	    return(properties);
	}

	
	public String getType()
	{
		return(queryType);
	}
	
	public boolean equals(Object o)
	{
		if (o instanceof SLDQueryConditionAssociationStandard)
		{
			SLDQueryConditionAssociationStandard qc=(SLDQueryConditionAssociationStandard)o;
			// Properties are compared as lists, element by element and in order, so the same
			// properties in a different order make the conditions unequal.
			return( association.equals(qc.getAssociation()) && (Arrays.asList(properties).equals(Arrays.asList(qc.getProperties()))) );
		}
		return(false);
	}
	
	public int hashCode()
	{
	    // Arrays.asList of a null array throws NullPointerException, so properties must not be
	    // null here or in equals and toString.
	    return(41*(association.hashCode()+Arrays.asList(properties).hashCode()));
	}
	
	public String  toString()
	{
	    return("("+queryType+", "+association.toString()+", "+Arrays.asList(properties).toString()+")");
	}
	
	String queryType= "QUERY_CONDITION_TYPE_ASSOCIATION_STANDARD";
	// associations
	SLDAssociation association= null;
	// properties
	SLDProperty[] properties		= new SLDProperty[0];
	
}
