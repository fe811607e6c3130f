package com.sap.aii.utilxi.json;

/**
 * Thrown when a JSON text cannot be read or a value is missing or of the
 * wrong kind.
 */
public class JSONException extends RuntimeException {

    private static final long serialVersionUID = 42L;

    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
