package com.sap.aii.af.app.session.ejb;

import com.sap.aii.utilxi.session.IGenericSessionInfo;

/**
 * The stateful bean behind UserSessionStateLocal: holds the HMI session information of one user
 * session. ServerSessionInfoProvider keeps the bean in the session's user context.
 */
public class UserSessionStateBean implements UserSessionStateBI {

    /**
     * Null until setSessionInfo is called. Each bean holds the information of a single user
     * session.
     */
    private IGenericSessionInfo sessionInfo;

    public void setSessionInfo(IGenericSessionInfo info) {
        sessionInfo = info;
    }

    public IGenericSessionInfo getSessionInfo() {
        return sessionInfo;
    }
}
