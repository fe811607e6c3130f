// Stand-in for the RFC connector's newer API (com.sap.conn.jco). Own code, written from the
// callers; it runs on the classic API stand-in (com.sap.mw.jco), whose back-end stand-in answers
// the calls.
package com.sap.conn.jco;

/** A value cannot be converted to or from a field's type. */
public class ConversionException extends JCoRuntimeException {

    private static final long serialVersionUID = 1L;

    public ConversionException(String message) {
        super(122, "JCO_ERROR_CONVERSION", message);
    }
}
