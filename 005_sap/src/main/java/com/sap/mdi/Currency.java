package com.sap.mdi;

/**
 * An item of the collection of Currency values of the back-end system.
 */
public final class Currency extends SpecificItem {
    boolean initialized = false;
    /**
     * Starts at 0, with isoCode empty, until the package sets them.
     */
    int decimals = 0;
    String isoCode = "";


    Currency() {
    }

    Currency(String code, String description, GenericCollection parent) {
        super(code, description, parent);
    }

    public int getDecimals() {
        return decimals;
    }

    public String getIsoCode() {
        return isoCode;
    }
}
