/*
 * The authorization service's exception, created only through a static factory, so each instance
 * carries a subtype id and a message reference. The message key joins a fixed bundle id, a prefix
 * and the subtype.
 */
package com.sap.aii.utilxi.auth.api;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

public class AuthServiceException extends BaseException {

	public interface SubtypeIds {
		public static final String UnexpectedError = "UNEXPECTED_ERROR";
	}

	private static final String sResourceBundleId = "com.sap.aii.utilxi.auth.api.rb_all";
	private static final String sPrefixOfKey = "AUTH_";

	private String iSubtypeId;

	public String getSubtypeId() {
		return iSubtypeId;
	}

	/**
	 * Example: for UNEXPECTED_ERROR this yields
	 * com.sap.aii.utilxi.auth.api.rb_all.AUTH_UNEXPECTED_ERROR.
	 */
	private static String getResourceId(String aSubtypeId) {
		return sResourceBundleId + "." + sPrefixOfKey + aSubtypeId;
	}

	private AuthServiceException(String aSubtypeId, Level aSeverity, BabelMessage aMessage) {
		super(aSeverity, aMessage);
		iSubtypeId = aSubtypeId;
	}

	public static AuthServiceException newUnexpectedError(String aMessage, String aDetails) {
		final String lSubtypeId = SubtypeIds.UnexpectedError;
		BabelMessage lMessage = new BabelMessage(getResourceId(lSubtypeId), new Object[] { aMessage, aDetails });
		// The message and the details become the two message arguments, and the severity is always
		// INFO.
		return new AuthServiceException(lSubtypeId, Level.INFO, lMessage);
	}

}
