package com.sap.aii.ib.core.sldquery;

import com.sap.aii.ib.bom.landscape.SLDKey;
import com.sap.aii.ib.bom.landscape.SLDProperty;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * An abstract class for describing a Query Statement
 * used by the *SLD Proxy* to describe structured query statements.
 * 
 * It's used only as a base class for others *SLDQueryStatement<whatever>* classes.
 * 
 */

public abstract class SLDQueryStatement
implements Serializable
{
	private static final long serialVersionUID = 420L;
	
	/**
     * The constructor
     */
	protected SLDQueryStatement(String aStatementType,  SLDKey aSource, SLDQueryCondition[] theQueryConditions)
	{
		statementType=aStatementType;
		source=aSource;
		// The array is kept by reference; null makes equals, hashCode, toString and
		// getQueryConditionsForType throw NullPointerException.
		queryConditions= theQueryConditions;
	}
	
	public String getStatementType()
	{
		return(statementType);
	}
		
	public SLDKey getSource()
	{
		return(source);
	}
	
	public SLDQueryCondition[] getQueryConditions()
	{
	    return(queryConditions);
	}

	public boolean equals(Object o)
	{
		if (o instanceof SLDQueryStatement)
		{
			SLDQueryStatement qs=(SLDQueryStatement)o;
			// Statements are equal only when type, source and the conditions in the same order all
			// match.
			return(statementType.equals(qs.getStatementType()) && source.equals(qs.getSource()) && Arrays.asList(queryConditions).equals(Arrays.asList(qs.getQueryConditions())));
		}
		return(false);
	}
	
	public int hashCode()
	{
	    return(41*(statementType.hashCode()+source.hashCode()+Arrays.asList(queryConditions).hashCode()));
	}
	
	public String  toString()
	{
	    return("("+statementType+", "+source.toString()+", "+Arrays.asList(queryConditions).toString()+")");
	}
	
	
	// return the array of query conditions corresponding to a given type
	public SLDQueryCondition[] getQueryConditionsForType(String aQueryConditionType)
	{
		Collection col= new Vector();
		List<?> list = Arrays.asList(queryConditions);
		Iterator<?> iter = list.iterator();
		while(iter.hasNext())
		{
			SLDQueryCondition element = (SLDQueryCondition)iter.next();
			// Matching compares against getType exactly, so the argument should be one of the
			// QUERY_CONDITION_TYPE constants.
			if(element.getType().equals(aQueryConditionType))
				col.add(element);
			}
		return((SLDQueryCondition[]) col.toArray(new SLDQueryCondition[0]));
	}
		
	// Statement type
	protected String statementType= new String();
	// source keys
	protected SLDKey	 		source = new SLDKey(new String(), new SLDProperty[0]);
	// query conditions
	protected SLDQueryCondition[] 			queryConditions= null;
}
