package com.sap.aii.utilxi.session;

/**
 * Binds session data to whatever the provider treats as the current session.
 */
public interface IGenericSessionInfoProvider {

	/** Get a session info for the current session **/
	public IGenericSessionInfo getSessionInfo();

	/**
	 * Stores the session info for the current session. If there is none a new
	 * session is created. If a session already exists the session information
	 * is updated
	 **/
	public void storeSessionInfo(IGenericSessionInfo sessionInfo)
			throws GenericSessionException;

	/** Invalidates the session if one is available **/
	public void logout();

}
