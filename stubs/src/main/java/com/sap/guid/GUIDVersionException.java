// Stand-in for the application server's GUID library: thrown for an unsupported GUID version.
package com.sap.guid;

public class GUIDVersionException extends Exception {
    private static final long serialVersionUID = 42L;

    public GUIDVersionException() {
        super();
    }

    public GUIDVersionException(String message) {
        super(message);
    }
}
