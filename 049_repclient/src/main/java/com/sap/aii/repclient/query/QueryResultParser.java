/*
 * Base type that turns a serialized query result string into a QueryResult.
 */
package com.sap.aii.repclient.query;

import com.sap.aii.repclient.api.query.QueryResult;

public abstract class QueryResultParser {

	public abstract QueryResult parse(String serQueryResult) throws QueryParsingException ;
	
}
