/*
 * Reports login failures. Each nested subclass builds its message from MSG_PREFIX plus its own
 * key. WrongPassword and UserAuth carry no cause and raise the severity to ERROR after
 * construction. LoginFailed wraps the cause and keeps the default severity.
 */
package com.sap.aii.upload.api;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.misc.api.BabelMessage;

public class LoginException extends ConnectionException {
    private static final long serialVersionUID = 42L;

    /**
     * Common prefix of the resource-bundle keys used by the nested subclasses.
     */
    private static final String MSG_PREFIX = "com.sap.aii.upload.api.rb_LoginException.";

    public LoginException(BabelMessage msg, Throwable e) {
        super(msg, e);
    }

    public static class LoginFailed extends LoginException {
        public LoginFailed(Throwable e) {
            super(new BabelMessage(MSG_PREFIX + "LOGIN"), e);
        }
    }
    
    public static class WrongPassword extends LoginException {
        public WrongPassword() {
            super(new BabelMessage(MSG_PREFIX + "LOGIN_WRONG_PASSWORD"), null);
            setSeverity(Level.ERROR);
        }
    }
    
    public static class UserAuth extends LoginException {
        public UserAuth() {
            super(new BabelMessage(MSG_PREFIX + "LOGIN_USER_AUTH"), null);
            setSeverity(Level.ERROR);
        }
    }

}
