package com.sap.aii.af.sdk.xi.net.exception;

import java.io.IOException;

/**
 * An HTTP call answered with a status code that carries no message (401, 404, 503): the message
 * names the failure, {@link #getStatusCode()} gives the code. It is an IOException because the
 * HTTP clients throw it from their IOException-declaring send methods.
 */
public class HttpException extends IOException {

    private final int statusCode;

    /**
     * The status code is stored as given and is not checked against the HTTP range, so any int is
     * kept.
     */
    public HttpException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    /** The HTTP status code of the answer. */
    public int getStatusCode() {
        return statusCode;
    }
}
