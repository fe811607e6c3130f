/*
 * Builds a display caption for each workspace returned by a general query over workspace objects.
 * getAllCaptions asks the QueryService for five attributes per row, makes a WorkspaceId from each
 * row's guid and order, and passes name, order name, order and workspace type to
 * WorkspaceUtils.getDisplayName. Query failures surface as ResourceException and authorization
 * failures as InternalErrorException.
 */
package com.sap.aii.ib.core.workspace;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.query.QueryResultContainer;
import com.sap.aii.ib.core.query.QueryService;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.query.QueryServiceProvider;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.guid.IGUID;

public class WorkspaceInformationServiceImpl implements WorkspaceInformationService {
	/*
	 * Note: The order of the attributes is important, the result columns are read by index.
	 */
	private static final String[] attributes = new String[] { WorkspaceConstants.ATT_ID, // index 0
			WorkspaceConstants.ATT_ORDER, // index 1
			WorkspaceConstants.ATT_NAME, // index 2
			WorkspaceConstants.ATT_ORDER_NAME, // index 3
			WorkspaceConstants.ATT_WS_TYPE // index 4
	};


	/**
	 * Limits the query to objects of type WORKSPACE.
	 */
	private static final XiTypeId[] types = new XiTypeId[] { XiTypeId.WORKSPACE };

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.core.workspace.WorkspaceInformationService#getAllCaptions()
	 */
	public WorkspaceIdCaptionPair[] getAllCaptions() throws ResourceException {
		QueryService service = QueryServiceProvider.getQueryService();
		try {
			QueryResultContainer container = service.generalQuery(types, null, null, attributes);
			Object[][] result = container.getResultSet();
			// One pair per result row; an empty result set gives an empty array.
			WorkspaceIdCaptionPair[] ret = new WorkspaceIdCaptionPair[result.length];
			for(int i=0; i < result.length; i++) {
				ret[i] = new WorkspaceIdCaptionPair();
				int order = ((Integer) result[i][1]).intValue();
				// Column 0 holds the guid and column 1 the order, matching the positions in the
				// attributes array.
				ret[i].wkId = new WorkspaceId((IGUID)result[i][0], order);
				// caption
				ret[i].caption = WorkspaceUtils.getDisplayName((String)result[i][2], (String)result[i][3], order, EWorkspaceType.getFromCode((String)result[i][4]));
			}
			return ret;
			
		} catch (QueryServiceException e) {
			// Wrapped as ResourceException, the checked exception the interface method declares.
			throw new ResourceException(e);
		} catch (UserAuthorizationException e) {
			// is not API exception
			throw new InternalErrorException(e);
		}
	}

}
