package com.sap.mdi;

/**
 * The exceptions of a business object method, by upper case name.
 */
public final class BOExceptions extends BOCollection {

    BOMethod parent;

    BOExceptions() {
    }

    public BOException getBOException(int index) { return (BOException) getItem(index); }

    /**
     * The name must not be null, because it is upper-cased before the lookup.
     */
    public BOException getBOException(String name) { return (BOException) getItem(name.toUpperCase()); }
}
