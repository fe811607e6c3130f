package com.sap.mdi;

/**
 * The parameters of a business object method, by upper case name.
 */
public final class BOParameters extends BOCollection {

    BOMethod parent;

    BOParameters() {
    }

    public BOParameter getBOParameter(int index) { return (BOParameter) getItem(index); }

    /**
     * The name must not be null, because it is upper-cased before the lookup.
     */
    public BOParameter getBOParameter(String name) { return (BOParameter) getItem(name.toUpperCase()); }
}
