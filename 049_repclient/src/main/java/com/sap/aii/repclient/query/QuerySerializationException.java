/*
 * Checked exception that wraps the cause when a query definition cannot be serialized.
 */
package com.sap.aii.repclient.query;

import com.sap.aii.util.misc.api.BaseException;

public class QuerySerializationException extends BaseException {

	private static final long serialVersionUID = 1L;

	public QuerySerializationException(Throwable rootcause) {
		super(rootcause);
	}
}
