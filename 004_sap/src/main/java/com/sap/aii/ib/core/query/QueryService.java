package com.sap.aii.ib.core.query;

import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.guid.IGUID;

import java.util.List;

/**
 * QueryService provides the query operations:
 * <ul>
 * <li>getCrossReferences: fetches the cross references of an object</li>
 * <li>attributeQuery: retrieves attribute values of given objects</li>
 * <li>resultObjectExists: checks whether at least one object fulfills the condition</li>
 * <li>generalQuery: retrieves the objects of the given types fulfilling the condition</li>
 * </ul>
 * 
 * @see QueryDefinition
 * @see QueryContext
 */
public interface QueryService
{
	/**
	 * Delivers the cross references of a given XiReference.
	 * 
	 * @param referenceObj 
	 * @param crossTypeIds
	 * @param crossIdIds
	 * @param clContext
	 * @param considerChangelistsOnly
	 * @return an array of CRResultObjects for the specified reference
	 * @throws UserAuthorizationException
	 * @throws ResourceException
	 * @throws QueryServiceException
	 */
	public CRResultObject[] getCrossReferences(XiReference referenceObj, 
			List<XiTypeId> crossTypeIds, List<IGUID> crossIdIds, CLContext clContext, 
			boolean considerChangelistsOnly)
		throws QueryServiceException, UserAuthorizationException, ResourceException;
	
	/**
	 * Delivers the attribute values for each of the references of the input list.<br>
	 * The element at index 0 in result rows corresponds to the first specified attribute name etc.<br>
	 * 
	 * @param references
	 *            The references of the objects the user is interested in.
	 * @param attributeNames
	 *            The name of the attributes the user is interested in.
	 * @param clContext
	 *            The change list context
	 * @param deleteMode
	 *            The mode how deleted objects are handled
	 * @param useSyncTables
	 *            if true the sync tables will be used instead of the orig
	 *            tables
	 * @return A QueryResultContainer containing the attribute values.
	 * @throws UserAuthorizationException
	 * @throws ResourceException
	 * @throws QueryServiceException
	 */
	public QueryResultContainer attributeQuery(XiReference[] references, 
			String[] attributeNames, CLContext clContext, 
			char deleteMode, boolean useSyncTables)
		throws QueryServiceException, UserAuthorizationException, ResourceException;
			
	/**
	 * Checks whether at least one object of the given types fulfills the condition in the given query context.
	 *
	 * @param types
	 * @param queryContext
	 *            The QueryContext to be used.
	 * @param condition
	 *            The query condition the user is interested in.
	 * @return true iff at least one object fulfills the condition
	 * @throws UserAuthorizationException
	 * @throws ResourceException
	 * @throws QueryServiceException
	 */
	public boolean resultObjectExists(XiTypeId[] types, QueryContext queryContext,
			QueryCondition condition)
		throws QueryServiceException, ResourceException, UserAuthorizationException;
	
	/**
	 * This method fetches all objects of the result types in accordance with the query context and the condition.
	 *
	 * @param types
	 *            The type of result objects the user is interested in.
	 * @param queryContext
	 *            The QueryContext to be used.
	 * @param condition
	 *            The query condition the user is interested in.
	 * @param attributeNames
	 *            The names of the attributes the user is interested in.
	 * @return A QueryResultContainer containing the matching objects
	 * @throws UserAuthorizationException
	 * @throws ResourceException
	 * @throws QueryServiceException
	 */
	public QueryResultContainer generalQuery(XiTypeId[] types,
			QueryContext queryContext,
			QueryCondition condition,
			String[] attributeNames)
		throws QueryServiceException, ResourceException, UserAuthorizationException;				
}
