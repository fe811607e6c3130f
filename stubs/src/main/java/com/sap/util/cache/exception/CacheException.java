// Stand-in for the application server's cache library (com.sap.util.cache): its checked error.
package com.sap.util.cache.exception;

public class CacheException extends Exception {

    private static final long serialVersionUID = 1L;

    public CacheException(String message) {
        super(message);
    }
}
