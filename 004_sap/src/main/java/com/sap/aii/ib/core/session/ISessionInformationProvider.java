/*
 * Contract for reading the current session, user name and language, checking for a session, and
 * logging out.
 */
package com.sap.aii.ib.core.session;

import com.sap.aii.utilxi.core.strings.Language;

public interface ISessionInformationProvider {

	public ISessionInformation getCurrentSession();

	public String getCurrentUserName();

	public Language getCurrentUserLanguage();

	public void logout();
	
	public boolean hasSession();
}
