package com.sap.aii.adapter.jdbc.util;

import com.sap.aii.af.lib.util.ChainedException;

/**
 * This class represents an exception which wraps the real <br>
 * exception and provides additional information for AAM.
 */
public class AAMAwareException extends ChainedException {

	private String rbKey_;
	private Object[] params_;
	
	public AAMAwareException(String rbKey, Object[] params) {
		this(rbKey, params, null);
	}

	public AAMAwareException(String rbKey, Object[] params, Throwable cause) {
		// The message is empty; the text is resolved later from rbKey and params.
		super("", cause);
		rbKey_ = rbKey;
		params_ = params;
	}
	
	public String getRbKey() {
		return rbKey_;
	}
	
	public Object[] getParams() {
		return params_;
	}

}
