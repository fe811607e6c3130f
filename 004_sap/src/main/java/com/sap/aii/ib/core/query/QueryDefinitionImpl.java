/*
 * Holds the parts of one query definition (result types, query context, condition and result
 * attributes) as mutable fields set by the constructor and setters. The two array getters hand out
 * fresh copies, while the setters store the given references as they are.
 */
package com.sap.aii.ib.core.query;

import com.sap.aii.ib.bom.gen.XiTypeId;

public class QueryDefinitionImpl implements QueryDefinition
{
	private static final long serialVersionUID = 420;
	XiTypeId[] types = null;
	QueryContext context = null;
	/**
	 * The constructor does not set this, so it stays null until setResultAttributes is called.
	 */
	String[] resultAttributes = null;
	QueryCondition condition = null;
	/**
	 * @param types
	 * @param context
	 * @param condition
	 */
    public QueryDefinitionImpl(XiTypeId[] types, QueryContext context, QueryCondition condition)
    {
    	this.types = types;
    	this.context = context;
    	this.condition = condition;
    }
    /**
     * @return a copy of the types
     */
    public XiTypeId[] getTypes()
    {
    	// Returns null when no types are set, otherwise a new array with the same elements, so
    	// refilling the returned array leaves this definition unchanged.
    	XiTypeId[] copy = null;
    	if(types!=null)
    	{
    		copy = new XiTypeId[types.length];
    		System.arraycopy(types, 0, copy, 0, types.length);
    	}
    	return copy;
    }
	/**
	 * @see com.sap.aii.ib.core.query.QueryDefinition#getQueryContext()
	 *
	 * @return context
	 */
	public QueryContext getQueryContext()
	{
		return context;
	}
	/**
	 * @see com.sap.aii.ib.core.query.QueryDefinition#getQueryCondition()
	 *
	 * @return condition
	 */
	public QueryCondition getQueryCondition()
	{
		return condition;
	}
	/**
	 * @see com.sap.aii.ib.core.query.QueryDefinition#getResultAttributes()
	 *
	 * @return a copy of the result attributes
	 */
	public String[] getResultAttributes()
	{
		String[] copy = null;
		if(resultAttributes!=null)
		{
			copy = new String[resultAttributes.length];
			System.arraycopy(resultAttributes, 0, copy, 0, resultAttributes.length);
		}
		return copy;
	}
    /**
     * @param	types
     */
    public void setTypes(XiTypeId[] types)
    {
    	// Stores the caller's array itself, so later writes to that array show up in the next
    	// getTypes copy.
    	this.types = types;
    }
    /**
     * @param	context
     */
    public void setQueryContext(QueryContext context)
    {
    	this.context = context;
    }
    /**
     * @param	condition
     */
    public void setQueryCondition(QueryCondition condition)
    {
    	this.condition = condition;
    }
    /**
     * @param	resultAttributes
     */
    public void setResultAttributes(String[] resultAttributes)
    {
    	this.resultAttributes = resultAttributes;
    }
}
