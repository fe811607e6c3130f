/*
 * Immutable, serializable record of why a channel was deactivated: a cause, either DUPLICATE or
 * SHUTDOWN, plus an optional message that is null when the one-argument constructor is used. Both
 * fields are final and set only by the constructors.
 */
package com.sap.aii.adapter.file;

import java.io.Serializable;

/**
 * Data which describes the reason why the channel
 * is deactivated
 *
 */
public class DeactivateData implements Serializable {

    private static final long serialVersionUID = 1L;
    
    public DeactivateData(DeactivateCause cause) {
        this.cause_ = cause;
        this.causeMessage_ = null;
    }
    
    public DeactivateData(DeactivateCause cause, String message) {
        this.cause_ = cause;
        this.causeMessage_ = message;
    }
    
    public DeactivateCause getCause() {
        return cause_;
    }

    public String getMessage() {
        return causeMessage_;
    }

    private final DeactivateCause cause_;
    private final String causeMessage_;

    public enum DeactivateCause {
        DUPLICATE, SHUTDOWN
    }
}
