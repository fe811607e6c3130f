/*
 * Holds one eagerly created process-wide instance that forwards each session query and logout to a
 * registered delegate, so registerDelegate must run before any other call or the forwarding
 * methods throw NullPointerException.
 */
package com.sap.aii.ib.core.session;

import com.sap.aii.utilxi.core.strings.Language;

public class CoreSessionInformationProvider implements
		ISessionInformationProvider {

	private static CoreSessionInformationProvider instance = new CoreSessionInformationProvider();
	private ISessionInformationProvider delegate = null;

	public static CoreSessionInformationProvider getInstance() {
		return instance;
	}

	private CoreSessionInformationProvider() {
	}
	
	/**
	 * Only the first non-null delegate sticks; later registrations are ignored, and passing null
	 * leaves the slot open.
	 */
	public void registerDelegate(ISessionInformationProvider aDelegate) {
		if( delegate == null ) {
			delegate = aDelegate;
		}
	}

	public ISessionInformation getCurrentSession() {
		return delegate.getCurrentSession();
	}

	public void logout() {
		delegate.logout();
	}

	public Language getCurrentUserLanguage() {
		return delegate.getCurrentUserLanguage();
	}

	public String getCurrentUserName() {
		return delegate.getCurrentUserName();
	}

	public boolean hasSession() {
		return delegate.hasSession();
	}

}
