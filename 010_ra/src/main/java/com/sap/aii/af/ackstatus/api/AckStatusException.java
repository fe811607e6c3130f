package com.sap.aii.af.ackstatus.api;

/** Failure of the acknowledgement status store; the error code names the kind of failure. */
public class AckStatusException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The code, such as ACK_STATUS_INVALID, is for programs; the message is for people.
     */
    private final String errorCode;

    public AckStatusException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
