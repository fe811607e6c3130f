/*
 * Implements QueryService on the client by forwarding each call to a Query, which reaches the
 * QueryServiceBean over RMI or, where supported, an HTTP tunnel chosen by a client property. The
 * call methods used here neither clear nor record Query's status messages.
 */
package com.sap.aii.ib.client.query;

import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.query.CRResultObject;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.QueryResultContainer;
import com.sap.aii.ib.core.query.QueryService;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.List;

/**
 * In the implementation of this class remote calls are made to the
 * QueryServiceBean.
 */
public class ClientQueryService implements QueryService {

	private Query service;

	public ClientQueryService() {
		// Query.getInstance() builds a new Query on every call, so each ClientQueryService holds
		// its own transport setting.
		this.service = Query.getInstance();
	}

	public QueryResultContainer generalQuery(XiTypeId[] types,
			QueryContext context, QueryCondition condition, String[] optionals)
			throws QueryServiceException, ResourceException,
			UserAuthorizationException {
		return service.callGeneralQuery(types, context, condition, optionals);
	}

	public boolean resultObjectExists(XiTypeId[] types, QueryContext context,
			QueryCondition condition) throws QueryServiceException,
			ResourceException, UserAuthorizationException {
		// Passes null optionals and reads the answer from the first cell of the first row.
		Object[][] res = service.callGeneralQuery(types, context, condition,
				null).getResultSet();
		boolean exists = false;
		// A null or empty result set yields false; a first row of {Boolean.TRUE} yields true.
		if (res != null && res.length > 0) {
			exists = ((Boolean) res[0][0]).booleanValue();
		}
		return exists;
	}

	public QueryResultContainer attributeQuery(XiReference[] links,
			String[] optionals, CLContext clContext, char deleteMode,
			boolean considerChangelistsOnly) throws QueryServiceException,
			UserAuthorizationException, ResourceException {
		// Throws UnsupportedOperationException when Query uses the HTTP tunnel rather than RMI.
		return service.callAttributeQuery(links, optionals, clContext, deleteMode,
				considerChangelistsOnly);
	}

    public CRResultObject[] getCrossReferences (XiReference targetObject, List refTypes, List refSwcGuids, CLContext context, boolean transitive)
        throws QueryServiceException, UserAuthorizationException, ResourceException
    {
        // Always goes over RMI, timed, with the special GUI flag false.
        return service.getCrossReferences(targetObject, refTypes, refSwcGuids, context, transitive);
    }

}
