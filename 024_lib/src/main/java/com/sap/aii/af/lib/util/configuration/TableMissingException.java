package com.sap.aii.af.lib.util.configuration;

/**
 * Reports a missing adapter configuration table
 * in a meta data schema.
 *
 */
public class TableMissingException extends MandatoryParameterMissingException {


    protected TableMissingException() {
        super();
    }


    protected TableMissingException(String attrName) {
        super(attrName);
    }


    public String getMessage() {
        // attrName_ holds the key under which the table was requested.
        return "Table '" + attrName_ + "' missing from meta data schema";
    }
}
