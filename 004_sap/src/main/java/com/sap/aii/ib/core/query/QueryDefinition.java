package com.sap.aii.ib.core.query;

import com.sap.aii.ib.bom.gen.XiTypeId;

import java.io.Serializable;

/**
 * QueryDefinition bundles the parameters of a query.
 * 
 * QueryDefinition contains four different pieces of information:
 * <ul>
 * <li>the XiTypeId[] array containing the types of the result objects
 * <li>the QueryContext containing specific information about the context in which the query is executed
 * <li>the QueryCondition which must be fulfilled by the result
 * <li>the string array containing the attribute names which must be included into the result
 * </ul>
 * 
 * @see QueryService
 */
public interface QueryDefinition extends Serializable
{
	/**
	 * Returns the type identifiers of the result objects
	 * @return XiTypeId[]
	 */
	public XiTypeId[] getTypes();
	/**
	 * Returns the QueryContext which sets the query parameters (CLContext, delete mode, tables...)
	 * 
	 * @return QueryContext
	 */
	public QueryContext getQueryContext();
	/**
	 * Returns the QueryCondition
	 *  
	 * @return QueryCondition
	 */
	public QueryCondition getQueryCondition();
	/**
	 * Returns the result attributes the user is interested in
	 *  
	 * @return String[]
	 */
	public String[] getResultAttributes();
	/**
	 * Sets the result types the user is interested in
	 * 
	 * @param types
	 */
	public void setTypes(XiTypeId[] types);
	/**
	 * Sets the query context to be used for the query
	 * 
	 * @param context
	 */
	public void setQueryContext(QueryContext context);
	/**
	 * Sets the condition the result objects must fulfill
	 * @see com.sap.aii.ib.core.query.QueryCondition QueryCondition 
	 */
	public void setQueryCondition(QueryCondition condition);
	/**
	 * Sets the attributes to be included in the query results
	 * 
	 * @param resultAttributes
	 */
	public void setResultAttributes(String[] resultAttributes);
}
