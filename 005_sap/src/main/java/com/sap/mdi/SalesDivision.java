package com.sap.mdi;

/**
 * An item of the collection of SalesDivision values of the back-end system.
 */
public final class SalesDivision extends SpecificItem {

    /**
     * Package-private, so sales divisions are created only in this package.
     */
    SalesDivision() {
    }

    SalesDivision(String code, String description, GenericCollection parent) {
        super(code, description, parent);
    }
}
