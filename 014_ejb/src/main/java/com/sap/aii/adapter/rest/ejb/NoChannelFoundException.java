/*
 * Exception that keeps a request method and path and hands them back as the two parameters of its
 * message pattern.
 */
package com.sap.aii.adapter.rest.ejb;

import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;
import com.sap.aii.adapter.rest.ejb.common.exception.Text;

/**
 * Signals that no channel has been found to handle a given request.
 */
@Text("No channel found to handle '{0}' request to '{1}'")
public class NoChannelFoundException extends AdapterException {

	public NoChannelFoundException(String method, String path) {
		this.method_ = method;
		this.path_ = path;
	}

	private static final long serialVersionUID = 1L;

	private String method_;
	private String path_;

	@Override
	protected Object[] getParams() {
		// The order matters: the method fills {0} and the path fills {1} in the @Text pattern.
		return new Object[] { method_, path_ };
	}

}
