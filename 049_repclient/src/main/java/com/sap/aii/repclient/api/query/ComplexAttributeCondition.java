package com.sap.aii.repclient.api.query;

import java.util.HashSet;
import java.util.Set;

/**
 * Container for several IElementaryAttributeConditions for the definition
 * of complex attribute conditions that combine several elementary 
 * conditions connected via conjunction or disjunction. Actually an 
 * AttributeCondition the order of the elementary conditions should not be 
 * considered to be significant.
 */
public class ComplexAttributeCondition implements AttributeCondition 
{
	/**
	 * A hash set, so adding an equal condition twice keeps one entry and iteration order is
	 * unspecified.
	 */
	private HashSet<IElementaryAttributeCondition> elementaryConditions;

	public ComplexAttributeCondition()
	{
		super();
		this.elementaryConditions = new HashSet<IElementaryAttributeCondition>();
	}
	
	/**
	 * Add a new IElementaryAttributeCondition to the complex term
	 * @param eCond
	 */
	public void addElementaryAttributeCondition(IElementaryAttributeCondition eCond)
	{
		// Null conditions are dropped silently rather than stored.
		if(eCond!=null)
		{
			this.elementaryConditions.add(eCond);
		}
	}
	
	/**
	 * Get set of added IElementaryAttributeCondition terms.
	 *     
	 * @return set of added IElementaryAttributeCondition terms. The elements
	 * are of type IElementaryAttributeCondition.The order of the elementary
	 * conditions should not be considered to be significant.
	 */
	public Set getElementaryAttributeConditions()
	{
		// Returns the live internal set, so callers that change it change this condition; the raw
		// type means callers must cast the elements.
		return this.elementaryConditions;
	}
	
}
