/*
 * Turns each row of a query result into the repository key stored under RA_XILINK, keeping the row
 * order.
 */
package com.sap.aii.repclient.api.obj;

import com.sap.aii.repclient.api.query.QueryResult;

import java.util.Map;

public class QueryResult2ResultObjectKeys {
	public RepObjectKey[] getRepObjectKeys(QueryResult lresult) {

		Map[] lQueryResults = lresult.getQueryResult();

		RepObjectKey[] resultRepObjectKeys = new RepObjectKey[lQueryResults.length];
		for (int i = 0; i < lQueryResults.length; i++) {
			RepObjectKey lCurrentRepObjectKey = getRepObjectKey(lQueryResults[i]);
			resultRepObjectKeys[i] = lCurrentRepObjectKey;
		}
		return resultRepObjectKeys;
	}

	private RepObjectKey getRepObjectKey(Map objectAttributes) {
		// A row without that entry yields null in the result, and a value of another type throws
		// ClassCastException.
		return (RepObjectKey) objectAttributes.get("RA_XILINK");
	}
}
