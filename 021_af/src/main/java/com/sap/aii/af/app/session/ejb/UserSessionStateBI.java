package com.sap.aii.af.app.session.ejb;

import com.sap.aii.utilxi.session.IGenericSessionInfo;

/**
 * Internal business methods of a stateful session which is instantiated once per user (client). Should
 * allow passing and keeping some arbitrary information (UserSession, UserAttributes, etc.) for a longer 
 * time depending of session state.
 */
public interface UserSessionStateBI {
    /**
     * Called by the session facade after the user has been logged-in to store the session/user information
     * 
     * @param info user session information
     */
    void setSessionInfo(IGenericSessionInfo info);
    
    /**
     * Returns previously stored user session information to avoid redundant user lookup.
     * Called only by the session facade after the user has been logged-in. 
     * 
     * @return user session information or NULL if the state is not yet initialized.
     */
    IGenericSessionInfo getSessionInfo();
}
