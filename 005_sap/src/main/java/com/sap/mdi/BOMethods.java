package com.sap.mdi;

/**
 * The (API) methods of a business object type, by upper case name.
 */
public final class BOMethods extends BOCollection {

    BOType parent;

    BOMethods() {
    }

    public BOMethod getBOMethod(int index) { return (BOMethod) getItem(index); }

    /**
     * The name must not be null, because it is upper-cased before the lookup.
     */
    public BOMethod getBOMethod(String name) { return (BOMethod) getItem(name.toUpperCase()); }
}
