package com.sap.aii.ib.core.abapcache;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * wraps Repository/Directory issues - Repository Issues (GetChangeList)
 *                                     Transport Errors, Directory Issues (synchronize)
 *
 */

public class CacheRefreshException extends BaseException {

	/**
	 * The serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor. Delegates to super.
	 */
	public CacheRefreshException(String text) {
		super(text);
	}

	/**
	 * Constructor. Delegates to super; the cause is not passed on.
	 */
	public CacheRefreshException(String text, Throwable cause) {
		// Unlike the other constructors, this one drops the cause, so the stack trace of the
		// wrapped error is lost.
		super(text);
	}

	/**
	 * Constructor. Delegates to super.
	 */
	public CacheRefreshException(BabelMessage message) {
		super(message);
	}

	/**
	 * Constructor. Delegates to super.
	 */
	public CacheRefreshException(BabelMessage message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor. Delegates to super.
	 */
	public CacheRefreshException(Throwable cause) {
		super(cause);
	}

	/**
	 * Get an instance of a CacheRefreshException containing a BabelMessage.
	 * 
	 * @param pKey
	 *          babelTextKey
	 * @return instance of CacheRefreshException
	 */	
	public static CacheRefreshException getBabelInstance(final String pKey) {
		// The empty argument array gives a message with no placeholders filled.
		return new CacheRefreshException(new BabelMessage(pKey, new Object[0]));
	}
	
	/**
	 * Get an instance of a CacheRefreshException containing a BabelMessage.
	 * 
	 * @param pKey babelTextKey
	 * @param pAttrib1 first variable attribute
	 * @param pAttrib2 second variable attribute
	 * 
	 * @return instance of CacheRefreshException
	 */	
	public static CacheRefreshException getBabelInstance(
		final String pKey,
		final String pAttrib1,
		final String pAttrib2){
		// The attributes are passed in this order as the message's placeholder values, so the
		// order must match the text behind pKey.
		return new CacheRefreshException(new BabelMessage(pKey, new Object[]{pAttrib1, pAttrib2}));
	}

	/**
	 * Get an instance of a CacheRefreshException containing a BabelMessage.
	 * 
	 * @param pKey babelTextKey
	 * @param pAttrib1 first variable attribute
	 * @param pAttrib2 second variable attribute
	 * @param pAttrib3 third variable attribute
	 * 
	 * @return instance of CacheRefreshException
	 */	
	public static CacheRefreshException getBabelInstance(
		final String pKey,
		final String pAttrib1,
		final String pAttrib2,
		final String pAttrib3){
		return new CacheRefreshException(new BabelMessage(pKey, new Object[]{pAttrib1, pAttrib2, pAttrib3}));
	}
	/**
	 * Get an instance of a CacheRefreshException containing a BabelMessage.
	 * 
	 * @param pThrowable throwable
	 * @param pKey babelTextKey
	 * @param pAttrib1 first variable attribute
	 * 
	 * @return instance of CacheRefreshException
	 */	
	public static CacheRefreshException getBabelInstance(
		final Throwable  pThrowable,
		final String pKey,
		final String pAttrib1){
		// This variant keeps the throwable as the cause by going through the BabelMessage
		// constructor that accepts one.
		return new CacheRefreshException(new BabelMessage(pKey, new Object[]{pAttrib1}), pThrowable);
	}

	/**
	 * Get an instance of a CacheRefreshException containing a BabelMessage.
	 * 
	 * @param pException throwable
	 * @param pKey babelTextKey
	 * @param pAttrib1 first variable attribute
	 * @param pAttrib2 second variable attribute
	 * 
	 * @return instance of CacheRefreshException
	 */	
	public static CacheRefreshException getBabelInstance(
		final Throwable pException,
		final String pKey,
		final String pAttrib1,
		final String pAttrib2){
		// The cause is kept here too; only the plain text constructor with a Throwable drops it.
		return new CacheRefreshException(new BabelMessage(pKey, new Object[]{pAttrib1, pAttrib2}), pException);
	}
	
	
}
