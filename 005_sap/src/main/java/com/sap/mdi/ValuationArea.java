package com.sap.mdi;

/**
 * An item of the collection of ValuationArea values of the back-end system.
 */
public final class ValuationArea extends SpecificItem {
    /**
     * Starts empty; only classes in this package can assign it.
     */
    String companyCode = "";


    ValuationArea() {
    }

    ValuationArea(String code, String description, GenericCollection parent) {
        super(code, description, parent);
    }

    public String getCompanyCode() {
        return companyCode;
    }
}
