// Stand-in for the server's WS-Security service (outside code): applying or checking a policy failed.
package com.sap.security.core.policy.exceptions;

import com.sap.security.core.server.util0.IDException;
import com.sap.security.core.server.util0.IDMessage;

public class ProcessException extends Exception implements IDException {

    private static final long serialVersionUID = 1L;
    private final IDMessage message;

    public ProcessException(String key, String text, Throwable cause) {
        super(key + ": " + text, cause);
        this.message = new IDMessage(key, text);
    }

    public IDMessage getIDMessage() {
        return message;
    }
}
