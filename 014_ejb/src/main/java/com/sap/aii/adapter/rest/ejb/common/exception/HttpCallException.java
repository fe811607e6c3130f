/*
 * Adapter error for a failed HTTP call, with method, URL and detail filling {0}, {1} and {2}.
 */
package com.sap.aii.adapter.rest.ejb.common.exception;

import java.util.Locale;

@Text("HTTP {0} call to {1} was not successful. {2}")
public class HttpCallException extends AdapterException {

	private static final long serialVersionUID = 1L;
	private String operationName_;
	private String url_;
	private String message_;
	
	public HttpCallException(String operationName, String url, String message) {
		super();
		// The English locale turns "get" into "GET" whatever the default locale is, and a null
		// name throws here.
		operationName_ = operationName.toUpperCase(Locale.ENGLISH);
		url_ = url;
		message_ = message;
	}
	
	@Override
	protected Object[] getParams() {
		return new Object[]{operationName_, url_, message_};
	}

}
