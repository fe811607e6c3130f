/*
 * Reads the current user's name and language from CoreSessionInformationProvider, with fallbacks
 * when there is no session.
 */
package com.sap.aii.ib.core.login;

import com.sap.aii.ib.core.session.CoreSessionInformationProvider;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Logger;

public class SessionInformation {


    private static final String RB = "com.sap.aii.ib.core.login.rb_all.";

    private static Logger log = Logger.getLogger(SessionInformation.class.getName());


    public static final String USERNAME = "USERNAME";

    private static SessionInformation instance = null;

    protected SessionInformation() {

    }

    /**
     * Creates a new object on each call. The methods keep no per-instance state, so every returned
     * object gives the same answers.
     */
    public static SessionInformation getInstance() {
	return new SessionInformation();
    }

    public final String getUserName() {
    	// Without a session the user name is null, so callers must handle null.
    	if (!CoreSessionInformationProvider.getInstance().hasSession()) {
    		return null;
    	} else {
    		return CoreSessionInformationProvider.getInstance().getCurrentUserName();
    	}
    }
	
    public final Language getUserLanguage() {
    	// Without a session the language falls back to Language.EN instead of null.
    	if (!CoreSessionInformationProvider.getInstance().hasSession()) {
    		return Language.EN;
    	} else {
    		return CoreSessionInformationProvider.getInstance().getCurrentUserLanguage();
    	}
    }

}
