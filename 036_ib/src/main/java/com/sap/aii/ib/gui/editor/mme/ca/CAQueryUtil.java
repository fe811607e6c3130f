/*
 * Looks up the values stored for one custom attribute on one parent object, through the general
 * query service. getAllValues builds a query context from the parent reference without change
 * lists. It matches MME_CA items on both the attribute definition id and the owner object id, and
 * reads only their CA_VALUE column. Any of the four caught exceptions is logged at debug level,
 * and the method then returns whatever it had collected, so callers never see the exception.
 */
package com.sap.aii.ib.gui.editor.mme.ca;

import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.XiKeyException;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.query.ComplexQueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.query.QueryServiceProvider;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.query.util.QueryUtils;
import com.sap.aii.ib.core.xiitem.CalcQueryResult;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.esr.core.metamodel.api.IAttribute;
import com.sap.guid.IGUID;

import java.util.HashSet;
import java.util.Set;

/**
 * Local Util class for CA related functions 
 * */
public class CAQueryUtil {

	private static final Logger sLogger = Logger.getLogger(CAQueryUtil.class
			.getName());

	/**
	 * Returns the distinct values stored for the given custom attribute
	 * definition on the given parent object.
	 * */
	public static String[] getAllValues(IAttribute cad, XiReference parentRef) {
		QueryContext context = QueryUtils.getQueryContextFromLink(parentRef,
				CLContext.NO_CHANGELISTS);

		// A HashSet is used so that the same value stored more than once appears only once; the
		// order of the returned array is therefore not defined.
		Set<String> resultSet = new HashSet<String>();
		String searchKey = cad.getID();
		sLogger.debug("Search for active version value for the CA with CAD name "
				+ cad.getName() + " for parent object " + parentRef);
		try {
			// Reading the owner key can throw XiKeyException, which the last catch handles like a
			// failed query.
			IGUID ownerOid = parentRef.getKey().getObjectId();
			SingleValueCondition s1 = new SingleValueCondition("CAD_OID",
					searchKey);
			// The owner GUID is passed as its hex string, while the definition id is passed as
			// getID returns it.
			SingleValueCondition s2 = new SingleValueCondition("OWNER_OID",
					ownerOid.toHexString());
			ComplexQueryCondition qc = new ComplexQueryCondition(null);

			// add it to the conditions
			qc.addQueryCondition(s1);
			qc.addQueryCondition(s2);

			// The query is limited to MME_CA items and returns only the CA_VALUE column, as raw
			// rows.
			Object[][] intm = QueryServiceProvider.getQueryService()
					.generalQuery(new XiTypeId[] { XiTypeId.MME_CA }, context,
							qc, new String[] { "CA_VALUE" }).getResultSet();

			// The raw rows are wrapped with the same column name, so that each row's value can be
			// read by name in the loop below.
			CalcQueryResult cqr = new CalcQueryResult(intm,
					new String[] { "CA_VALUE" });
			for (int i = 0; i < cqr.getLineCount(); i++) {
				resultSet.add((String) cqr.getValue(i, "CA_VALUE"));
			}
		} catch (QueryServiceException e) {
			sLogger.debug("Unable to fetch values for Custom Attribute Definition : ["
					+ searchKey
					+ "]"
					+ " name "
					+ cad.getName()
					+ " for parent object " + parentRef, e);
		} catch (ResourceException e) {
			sLogger.debug("Unable to fetch values for Custom Attribute Definition : ["
					+ searchKey
					+ "]"
					+ " name "
					+ cad.getName()
					+ " for parent object " + parentRef, e);
		} catch (UserAuthorizationException e) {
			sLogger.debug("Unable to fetch values for Custom Attribute Definition : ["
					+ searchKey
					+ "]"
					+ " name "
					+ cad.getName()
					+ " for parent object " + parentRef, e);
		} catch (XiKeyException e) {
			sLogger.debug("Unable to fetch values for Custom Attribute Definition : ["
					+ searchKey
					+ "]"
					+ " name "
					+ cad.getName()
					+ " for parent object " + parentRef, e);
		}
		// This is an empty array when nothing matched or the query failed before any row was read.
		return resultSet.toArray(new String[0]);
	}

}
