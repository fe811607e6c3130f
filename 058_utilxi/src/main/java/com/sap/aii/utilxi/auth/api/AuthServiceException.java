package com.sap.aii.utilxi.auth.api;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * This class implements exceptions thrown by authorization services.
 */
public class AuthServiceException extends BaseException
{

	/**
	 * Bundle path and key prefix together form the resource id of each message.
	 */
	private static final String sResourceBundleId =	"com.sap.aii.utilxi.auth.api.rb_all";
	private static final String sPrefixOfKey =  "AUTH_";

	private String iSubtypeId;

	public String getSubtypeId() { return iSubtypeId; }

	/**
	 * Returns the resource id for the given subtype id.
	 */
	private static String getResourceId(String aSubtypeId)
	{
		// For example, subtype "UNEXPECTED_ERROR" gives
		// "com.sap.aii.utilxi.auth.api.rb_all.AUTH_UNEXPECTED_ERROR".
		return sResourceBundleId + "." + sPrefixOfKey + aSubtypeId;
	}


	/**
	 * Constructs an authorization exception.
	 */
	private AuthServiceException(
		String aSubtypeId,
		Level aSeverity,
		BabelMessage aMessage)
	{
		super(aSeverity, aMessage);
		iSubtypeId = aSubtypeId;
	}

	/**
	 * Factory for the only subtype defined; message and details become the message arguments, and
	 * the severity is INFO.
	 */
	public static AuthServiceException newUnexpectedError(
			String aMessage, String aDetails)
	{
		final String lSubtypeId = SubtypeIds.UnexpectedError;
		BabelMessage lMessage = new BabelMessage(getResourceId(lSubtypeId),
				aMessage, aDetails);
		AuthServiceException lError = new AuthServiceException(lSubtypeId,
				Level.INFO, lMessage);
		return lError;
	}

	/**
   * This interface contains subtype ids of authorization service exceptions.
	 */
	public static interface SubtypeIds
	{
		public static final String UnexpectedError = "UNEXPECTED_ERROR";
	}

}
