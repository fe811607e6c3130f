package com.sap.mdi;

/**
 * An item of the collection of UnitOfMeasureISO values of the back-end system.
 */
public final class UnitOfMeasureISO extends SpecificItem {

    /**
     * Package-private; ISO units are created only inside this package.
     */
    UnitOfMeasureISO() {
    }

    UnitOfMeasureISO(String code, String description, GenericCollection parent) {
        super(code, description, parent);
    }
}
