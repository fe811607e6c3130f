// Stands in for the application server's XML parser error that carries the error that caused it.
package com.sap.engine.lib.xml.parser;

import org.xml.sax.SAXParseException;

public class NestedSAXParseException extends SAXParseException {

    private static final long serialVersionUID = 1L;

    public NestedSAXParseException(String message, Exception cause) {
        super(message, null, null, -1, -1, cause);
    }
}
