package com.sap.aii.ib.core.sldquery;

import com.sap.aii.ib.bom.landscape.SLDProperty;

import java.util.Arrays;

/**
 * A subclass of *SLDQueryCondition*
 * held to describe a list of *SLD key element properties*, with no restriction also.
 * 
 * It's used by the *SLD Proxy* on *SLDQueries*.
 */

public class SLDQueryConditionKey
extends SLDQueryCondition {

	private static final long serialVersionUID = 420L;


	/**
     * The constructor
     */
	public SLDQueryConditionKey(SLDProperty[] theKeyElements){
		// The array is stored by reference; a null argument makes equals, hashCode and toString
		// throw NullPointerException.
		keyElements= theKeyElements;
	}
	
	public SLDProperty[] getKeyElements(){
	    return(keyElements);
	}
	
	public String getType()
	{
		return(queryType);
	}
	
	public boolean equals(Object o){
		
		
		if (o instanceof SLDQueryConditionKey)
		{
			SLDQueryConditionKey qc=(SLDQueryConditionKey)o;
			// Equality is ordered and element-wise, so key elements listed in a different order
			// count as a different condition.
			return(Arrays.asList(keyElements).equals(Arrays.asList(qc.getKeyElements())));
		}
		return(false);
	}
	
	public int hashCode(){
	    return(41*Arrays.asList(keyElements).hashCode());
	    }
	
	public String  toString(){
	    return("("+queryType+", "+Arrays.asList(keyElements).toString()+")");}
	
	String queryType= "QUERY_CONDITION_TYPE_KEY";
	// keyElements
	SLDProperty[] keyElements =new SLDProperty[0];
}
