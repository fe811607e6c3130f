package com.sap.aii.ib.bom.mme.cad;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.oa.OaPermissionException;
import com.sap.aii.ib.core.query.ComplexQueryCondition;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.QueryResultContainer;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.query.QueryServiceProvider;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;

public class CADUtil {
	private static final Logger log = Logger.getLogger(CADUtil.class.getName());

	/**
	 * Value of the ELEMENT_TYPE query attribute that marks Custom Attribute Definition objects.
	 */
	public static final String CAD_ELEMENT_TYPE = "mme_ca";

	/**
	 * Gets a query condition for querying Custom Attribute Definition objects.
	 * @return SingleValueCondition object used to query in the query service
	 */
	public static SingleValueCondition getElementTypeCondition() {
		SingleValueCondition elementTypeCond = new SingleValueCondition("ELEMENT_TYPE",
				CAD_ELEMENT_TYPE);

		return elementTypeCond;
	}

	/**
	 * Determine whether the object with the given reference is a Custom Attribute Definition.
	 * @param xiRef a XiReference of a physical object
	 * @return true if the given reference points to an Custom Attribute Definition, false if otherwise.
	 */
	public static boolean isCadObject(XiReference xiRef) {
		boolean result = true;

		// Any of the four checked exceptions is logged at debug level and turns the answer into
		// false, so a failed lookup cannot be told apart from "not a CAD". Unchecked exceptions,
		// such as a null reference, still propagate.
		try {
			// The query runs in the workspace of the software component the reference belongs to,
			// so a CAD stored in a different component is not found.
			QueryContext ctx = QueryContext.Factory.getWorkspaceQueryContextStandard(new WorkspaceId(xiRef.getKeyAndContext()
					.getSwc()));

			SingleValueCondition cond_element_type = CADUtil.getElementTypeCondition();

			// Only the first key element is matched against ID; any further key elements play no
			// part in the match.
			SingleValueCondition cond_id = new SingleValueCondition("ID", xiRef.getKey()
					.getKeyElements()[0]);

			String[] outputAttributes = new String[] { "ELEMENT_TYPE" };
			ComplexQueryCondition complexCond = new ComplexQueryCondition(new QueryCondition[] { cond_element_type, cond_id });

			QueryResultContainer resultContainer = QueryServiceProvider.getQueryService().generalQuery(new XiTypeId[] { XiTypeId.MME },
					ctx, complexCond, outputAttributes);

			// A null result set and an empty one both mean no matching object of the CAD element
			// type exists.
			if (resultContainer.getResultSet() == null || resultContainer.getResultSet().length == 0) {
				result = false;
			}

		} catch (OaPermissionException opex) {
			log.debug("User has no permission to query Custom Attribute Definition " + opex.getMessage());
			result = false;
		} catch (QueryServiceException e) {
			log.debug("Unable to query Custom Attribute Definition " + e.getMessage());
			result = false;
		} catch (ResourceException e) {
			log.debug("Unable to load Custom Attribute Definition " + e.getMessage());
			result = false;
		} catch (UserAuthorizationException e) {
			log.debug("User has no authorization to query Custom Attribute Definition " + e.getMessage());
			result = false;
		}

		return result;
	}
}
