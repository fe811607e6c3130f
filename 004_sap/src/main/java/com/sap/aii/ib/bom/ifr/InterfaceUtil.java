package com.sap.aii.ib.bom.ifr;

import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.QueryResultContainer;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.query.QueryServiceProvider;
import com.sap.aii.ib.core.query.util.QueryUtils;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.ArrayList;
import java.util.List;

/**
 *Utility methods to query information about an interface.
 */
public class InterfaceUtil {

	/**
	 * Returns a list of all operation references in the specified Service Interface.
	 * 
	 * @param serviceInterface
	 *            {@link XiReference}<br>
	 * @return List - List of all operations.
	 * @exception ResourceException
	 *                raised when a generic error occurs during the operation
	 */
	public static List<XiReference> queryOperationReferences(XiReference serviceInterface) throws ResourceException {
		// A fresh list is returned on every call, and it is empty when there is no result.
		List<XiReference> oplist = new ArrayList<XiReference>();
		Object[][] queryResult;
		queryResult = query(serviceInterface);
		// query returns an empty array for invalid input; a null is handled here only in case the
		// result set itself is null.
		if (queryResult == null) {
			return oplist;
		}
		for (Object[] queryResultObject : queryResult) {
			// Column 2 corresponds to RA_LINK_TARGET_REFERENCE, the third attribute requested in
			// query.
			if (queryResultObject[2] != null && queryResultObject[2] instanceof XiReference) {
				XiReference opRef = (XiReference) queryResultObject[2];
				// Link targets can be objects other than operations, so only OPERATION references
				// are kept.
				if (XiTypeId.OPERATION.equals(opRef.getTypeId())) {
					oplist.add(opRef);
				}
			}
		}
		return oplist;
	}

	/**
	 * Returns a list of all operations in the specified Service Interface.
	 * 
	 * @param serviceInterface
	 *            {@link XiReference}<br>
	 * @return List - List of all operations.
	 * @exception ResourceException
	 *                raised when a generic error occurs during the operation
	 */
	public static List<String> queryOperations(XiReference serviceInterface) throws ResourceException {
		List<String> oplist = new ArrayList<String>();
		Object[][] queryResult;
        queryResult = query(serviceInterface);
        if (queryResult == null) {
            return oplist;
        }
        for (Object[] queryResultObject : queryResult) {
            if (queryResultObject[2] != null && queryResultObject[2] instanceof XiReference) {
                XiReference opRef = (XiReference) queryResultObject[2];
                if (XiTypeId.OPERATION.equals(opRef.getTypeId())) {
                    // This returns only the operation names taken from the reference keys, in the
                    // same order as queryOperationReferences.
                    oplist.add(IfrKeyComputation.getOperationName(opRef.getKey()));
                }
            }
        }
        return oplist;
	}

	/**
	 * Returns the interface pattern of the given Service Interface.
	 * 
	 * @param serviceInterface
	 *            {@link XiReference}<br>
	 * @return {@link InterfacePattern}<br> - Interface pattern of the given Service Interface.
	 * @exception ResourceException
	 *                raised when a generic error occurs during the operation
	 */
	public static InterfacePattern queryInterfacePattern(XiReference serviceInterface) throws ResourceException {
		// A null reference, a reference with no SWC, or any type other than a service interface
		// yields null instead of an exception.
		if (serviceInterface == null || serviceInterface.getSwc() == null
				|| !XiTypeId.SERVICE_INTERFACE.equals(serviceInterface.getTypeId())) {
			return null;
		}
		QueryResultContainer result = null;
		try {
			// This reads only the IFPATTERN attribute for the one reference, without changelists.
			result = QueryServiceProvider.getQueryService().attributeQuery(
					new XiReference[] { serviceInterface }, new String[] { "IFPATTERN" },
					CLContext.NO_CHANGELISTS, 'N', false);
		} catch (QueryServiceException e) {
			throw new ResourceException(e);
		} catch (UserAuthorizationException e) {
			throw new ResourceException(e);
		} catch (ResourceException e) {
			throw new ResourceException(e);
		}
		if (result != null) {
			Object[][] queryResult = result.getResultSet();
			// Only the first row is read, because exactly one reference was queried.
			if (queryResult.length > 0) {
				Object[] queryResultObject = queryResult[0];
				if (queryResultObject[1] instanceof String) {
					// The attribute may come back either as a raw code or as an enum instance, so
					// both forms are accepted; an unknown code throws EnumException.
					return InterfacePattern.getFromCode((String) queryResultObject[1]);
				}
				else if (queryResultObject[1] instanceof InterfacePattern) {
					return (InterfacePattern) queryResultObject[1];
				}
			}
		}
		return null;
	}

	/**
	 * Returns the security profile of the given Service Interface.
	 * 
	 * @param serviceInterface
	 *            {@link XiReference}<br>
	 * @return {@link InterfaceSecurityProfile}<br>
	 * @exception ResourceException
	 *                raised when a generic error occurs during the operation
	 */
	public static InterfaceSecurityProfile querySecurityProfile(XiReference serviceInterface) throws ResourceException {
		if (serviceInterface == null || serviceInterface.getSwc() == null
				|| !XiTypeId.SERVICE_INTERFACE.equals(serviceInterface.getTypeId())) {
			return null;
		}
		QueryResultContainer result = null;
		try {
			// Same query as for the pattern, but reading the SECPROFILE attribute.
			result = QueryServiceProvider.getQueryService().attributeQuery(
					new XiReference[] { serviceInterface }, new String[] { "SECPROFILE" },
					CLContext.NO_CHANGELISTS, 'N', false);
		} catch (QueryServiceException e) {
			throw new ResourceException(e);
		} catch (UserAuthorizationException e) {
			throw new ResourceException(e);
		} catch (ResourceException e) {
			throw new ResourceException(e);
		}
		if (result != null) {
			Object[][] queryResult = result.getResultSet();
			if (queryResult.length > 0) {
				Object[] queryResultObject = queryResult[0];
				if (queryResultObject[1] instanceof String) {
					// An empty code maps to LOW_BASIC.
					return InterfaceSecurityProfile.getFromCode((String) queryResultObject[1]);
				}					
				else if (queryResultObject[1] instanceof InterfaceSecurityProfile) {
					return (InterfaceSecurityProfile) queryResultObject[1];
				}
			}
		}
		return null;
	}

	/**
	 * Returns the sensitive checkbox of the given Service Interface.
	 * 
	 * @param serviceInterface
	 *            {@link XiReference}<br>
	 * @return boolean<br>
	 * @exception ResourceException
	 *                raised when a generic error occurs during the operation
	 */
	public static boolean queryIsSensitive(XiReference serviceInterface) throws ResourceException {
		if (serviceInterface == null || serviceInterface.getSwc() == null
				|| !XiTypeId.SERVICE_INTERFACE.equals(serviceInterface.getTypeId())) {
			return false;
		}
		QueryResultContainer container = null;
		try {
			container = QueryServiceProvider.getQueryService().attributeQuery(
					new XiReference[] { serviceInterface }, new String[] { "SENSITIVEDATA" },
					CLContext.NO_CHANGELISTS, 'N', false);
		} catch (QueryServiceException e) {
			throw new ResourceException(e);
		} catch (UserAuthorizationException e) {
			throw new ResourceException(e);
		} catch (ResourceException e) {
			throw new ResourceException(e);
		}
		// Unlike the other queries, a null container is not checked here and would throw a
		// NullPointerException.
		Object[][] results = container.getResultSet();
		if (results == null || results.length == 0) {
			return false;
		}
		// This assumes column 1 holds a Boolean; a null value or any other type throws at runtime.
		return ((Boolean) (results[0][1])).booleanValue();
	}

	private static Object[][] query(XiReference serviceInterface) throws ResourceException {
		if (serviceInterface == null || serviceInterface.getSwc() == null
				|| !XiTypeId.SERVICE_INTERFACE.equals(serviceInterface.getTypeId())) {
			// Invalid input gives an empty array, not null, so callers loop zero times.
			return new Object[0][2];
		}
		try {
			XiTypeId[] typeids = new XiTypeId[] { XiTypeId.SERVICE_INTERFACE };
			// The query is scoped to the workspace of the interface's SWC and excludes
			// changelists.
			QueryContext context = QueryContext.Factory.getWorkspaceQueryContext(new WorkspaceId(serviceInterface
					.getSwc()), true, CLContext.NO_CHANGELISTS, 'N');
			// The column order of the result follows this array: role, position, then target
			// reference at index 2.
			String[] attributetypename = new String[] { "RA_LINK_ROLE", "RA_LINK_POSITION",
					"RA_LINK_TARGET_REFERENCE" };
			return QueryServiceProvider.getQueryService().generalQuery(typeids, context,
					QueryUtils.getQueryConditionForKey(serviceInterface.getKey()),
					attributetypename).getResultSet();
		} catch (QueryServiceException e) {
			throw new ResourceException(e);
		} catch (UserAuthorizationException e) {
			throw new ResourceException(e);
		}
	}
}
