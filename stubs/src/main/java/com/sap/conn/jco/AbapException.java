// Stand-in for the RFC connector's newer API (com.sap.conn.jco). Own code, written from the
// callers; it runs on the classic API stand-in (com.sap.mw.jco), whose back-end stand-in answers
// the calls.
package com.sap.conn.jco;

/** An exception a function module raises (the key is its name). */
public class AbapException extends JCoException {

    private static final long serialVersionUID = 1L;

    public AbapException(String key) {
        this(key, key);
    }

    public AbapException(String key, String message) {
        super(JCO_ERROR_ABAP_EXCEPTION, key, message);
    }
}
