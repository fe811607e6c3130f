package com.sap.aii.ib.core.sldquery;

import com.sap.aii.ib.bom.landscape.SLDProperty;

import java.util.Arrays;

/**
 * A subclass of *SLDQueryCondition*
 * held to describe a list of *SLD standard element properties*, with no restriction also.
 * 
 * It's used by the *SLD Proxy* on *SLDQueries*.
 */

public class SLDQueryConditionStandard
extends SLDQueryCondition {


	private static final long serialVersionUID = 420L;


	/**
     * The constructor
     */
	public SLDQueryConditionStandard(SLDProperty[] theProperties){
		// The array is stored by reference, so the caller must not change it afterwards; null
		// makes equals, hashCode and toString throw.
		properties= theProperties;
	}
	

	
	public SLDProperty[] getProperties(){
	    return(properties);
	}
	
	public String getType()
	{
		return(queryType);
	}
	
	public boolean equals(Object o)
	{
		if (o instanceof SLDQueryConditionStandard)
		{
			SLDQueryConditionStandard qc=(SLDQueryConditionStandard)o;
			// Comparison is ordered and element-wise, and is consistent with the list-based
			// hashCode below.
			return(Arrays.asList(properties).equals(Arrays.asList(qc.getProperties())));
		}
		return(false);
	}
	
	public int hashCode()
	{
	    return(41*Arrays.asList(properties).hashCode());
	}
	
	public String  toString()
	{
	    return("("+queryType+", "+Arrays.asList(properties).toString()+")");
	}
	
	String queryType= "QUERY_CONDITION_TYPE_STANDARD";
	// properties
	SLDProperty[] properties = new SLDProperty[0];
	
	
	
}
