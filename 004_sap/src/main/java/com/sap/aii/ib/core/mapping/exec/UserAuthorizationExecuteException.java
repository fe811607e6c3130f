package com.sap.aii.ib.core.mapping.exec;

import com.sap.aii.ib.core.login.UserAuthorizationException;

/**
 * Used if the User Authorization check failed
 */
public class UserAuthorizationExecuteException extends ExecuteException {
    private static final long serialVersionUID = 1l;

    /**
     * Default constructor.
     *
     * @param e The UserAuthorizationException
     */    public UserAuthorizationExecuteException(UserAuthorizationException e) {
         // The cause is kept as the chained exception, and its message is reused as the detail
         // message.
         super(e.getBabelMessage(), e);
         // Copies the assistance text as well, so callers keep the help shown for the original
         // authorization failure.
         setAssistanceMessage(e.getAssistanceMessage());
     }
}
