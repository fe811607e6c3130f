// Stand-in for the application server's GUID library: thrown when a text or byte array is no GUID.
package com.sap.guid;

public class GUIDFormatException extends Exception {
    private static final long serialVersionUID = 42L;

    public GUIDFormatException() {
        super();
    }

    public GUIDFormatException(String message) {
        super(message);
    }
}
