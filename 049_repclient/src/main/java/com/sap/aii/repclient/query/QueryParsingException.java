/*
 * Checked exception that wraps the cause when a serialized query result cannot be read.
 */
package com.sap.aii.repclient.query;

import com.sap.aii.util.misc.api.BaseException;

public class QueryParsingException extends BaseException {

	private static final long serialVersionUID = 1L;

	public QueryParsingException(Throwable rootcause) {
		super(rootcause);
	}
	
}
