/*
 * Base for HMI exceptions that adds an original stack trace string to BaseException. The string is
 * either set from outside or built lazily from this exception's own trace.
 */
package com.sap.aii.utilxi.hmi.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.HelperFunctions;

public abstract class HmiExceptionAdapter extends BaseException {

	private static final long serialVersionUID = 420L;

	/**
	 * Package-private so HmiCoreException.setState can store a trace received from a
	 * GenericDataInstance; once non-null, the getter never replaces it with the local trace.
	 */
	String iOriginalStackTrace = null;

	protected HmiExceptionAdapter() {
		// default constructor
	}

	protected HmiExceptionAdapter(BabelMessage aBabelMessage) {
		super(aBabelMessage);
	}

	protected HmiExceptionAdapter(String aLocalizedMessage) {
		super(aLocalizedMessage);
	}

	public String getOriginalStackTrace() {
		// Built on first request only and cached, so later calls return the same string.
		if (iOriginalStackTrace == null) {
			iOriginalStackTrace = HelperFunctions.getStackTraceAsString(this);
		}
		return iOriginalStackTrace;
	}

}
