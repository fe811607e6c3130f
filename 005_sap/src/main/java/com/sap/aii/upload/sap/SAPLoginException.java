/*
 * Login error for a locked account, thrown by SAPConnection.connect when the logon error text
 * starts with "User is locked".
 */
package com.sap.aii.upload.sap;

import com.sap.aii.upload.api.LoginException;
import com.sap.aii.util.misc.api.BabelMessage;

public class SAPLoginException extends LoginException {

    private static final long serialVersionUID = 42L;

    private static final String MSG_PREFIX = "com.sap.aii.upload.sap.rb_exception.";

    protected SAPLoginException(BabelMessage msg, Throwable e) {
        super(msg, e);
    }

    public static class UserLocked extends SAPLoginException {

        public UserLocked(String user) {
            // No cause is attached; the user name fills the message, and the assistance text
            // points to CONTACT_ADMIN.
            super(new BabelMessage(MSG_PREFIX + "LOGIN_USER_LOCKED", user), null);
            setAssistanceMessage(new BabelMessage(MSG_PREFIX + "CONTACT_ADMIN"));
        } 
    }
}
