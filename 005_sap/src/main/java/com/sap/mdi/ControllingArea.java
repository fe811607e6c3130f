/*
 * Holds one controlling area, adding chart of accounts, currency and fiscal year variant to the
 * inherited code and text.
 */
package com.sap.mdi;

/**
 * An item of the collection of ControllingArea values of the back-end system.
 */
public final class ControllingArea extends SpecificItem {
    /**
     * Starts false; this class neither reads nor changes it.
     */
    boolean initialized = false;
    String chartOfAccountsCode = "";
    String currencyCode = "";
    String fiscalYearVariantCode = "";


    ControllingArea() {
    }

    ControllingArea(String code, String description, GenericCollection parent) {
        super(code, description, parent);
    }

    public String getChartOfAccountsCode() {
        return chartOfAccountsCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getFiscalYearVariantCode() {
        return fiscalYearVariantCode;
    }
}
