package com.sap.aii.rwb.exceptions;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Type of internal exceptions in the Esprit Agent.
 * 
 */
public class AgentException extends RwbBaseException {
    /**
	 * Constructor for AgentException.
	 */
    public AgentException() {
        // Every constructor except the BabelMessage one uses the same message bundle key.
        super(new BabelMessage("com.sap.aii.rwb.exceptions.rb_AgentException.message"));
    }

    /**
     * Constructor for AgentException with cause
     */
    public AgentException(Exception cause) {
        super(new BabelMessage("com.sap.aii.rwb.exceptions.rb_AgentException.message"));
        super.setRootCause(cause);
    }

    /**
     * Constructor for AgentException with details and cause
     */
    public AgentException(String details, Exception cause) {
        // This variant uses the message2 key so the details can be filled in.
        super(new BabelMessage("com.sap.aii.rwb.exceptions.rb_AgentException.message2", details));
        super.setRootCause(cause);
    }

    /**
     * Constructor for AgentException with details and cause in BabelMessage format
     */
    public AgentException(BabelMessage bm, Exception cause) {
        super(bm);
        // The root cause is set only after the super call, because the parent constructor has to
        // run first.
        super.setRootCause(cause);
    }
}
