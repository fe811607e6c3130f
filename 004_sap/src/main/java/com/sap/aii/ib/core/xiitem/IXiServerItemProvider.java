package com.sap.aii.ib.core.xiitem;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;

import java.util.Set;

/**
 * Provides basic methods that are neccessary to handle XiServerItems on server side.
 * Implementing classes are registered via
 * <code>XiServerItemServiceProvider.registerService</code>.
 * 
 */
public interface IXiServerItemProvider {

	/**
	 * Creates a XiServerItem array out of a xiLink array with no object
	 * attributes.
	 * 
	 * @param link
	 *            XiReference[] links to be converted into XiServerItems
	 * @return XiServerItems[]
	 * @throws XiServerItemException
	 *             if an exception occurs while creating the XiServerItem array
	 */
	public XiServerItem[] createXiServerItems(XiReference[] link)
			throws XiServerItemException;

	/**
	 * Creates a XiServerItem array out of a xiLink array with the object
	 * attributes retrieved via the given query context.
	 * 
	 * @param link
	 *            Link[] links to be converted into XiServerItems
	 * @param attributeNames
	 *            Set&lt;String&gt;
	 * @param queryContext
	 *            IItemQueryContext
	 * @return XiServerItems[]
	 * @throws XiServerItemException
	 *             if an exception occurs while creating the XiServerItem array
	 */
	public XiServerItem[] createXiServerItems(Link[] link,
			Set attributeNames, IItemQueryContext queryContext)
			throws XiServerItemException;

	/**
	 * Queries the items of the given types within the given scope and
	 * condition.
	 * 
	 * @param dmiTypes
	 *            XiTypeId[]
	 * @param scope
	 *            QueryContext
	 * @param condition
	 *            QueryCondition
	 * @param attributeNames
	 *            Set&lt;String&gt;
	 * @return XiServerItem[]
	 * @throws XiServerItemException
	 *             if an exception occurs while querying the items
	 */
	public XiServerItem[] queryXiItems(XiTypeId[] dmiTypes,
			QueryContext scope, QueryCondition condition, Set attributeNames)
			throws XiServerItemException;

	
	/**
	 * Retrieves a complex result of XiItems.
	 * @param attributeName name of the attribute to be queried for
	 * @param attributeValue value of the attribute to be queried for
	 * @param convertTypes the types to be converted
	 * @return IComplexXiItemQueryResult
	 * @throws XiServerItemException if an exception occurs while querying the items
	 */
	public IComplexXiItemQueryResult complexQueryXiItems(String attributeName,
			Object attributeValue, Set convertTypes) throws XiServerItemException;
	

}
