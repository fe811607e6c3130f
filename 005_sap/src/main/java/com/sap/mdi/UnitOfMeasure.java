package com.sap.mdi;

/**
 * An item of the collection of UnitOfMeasure values of the back-end system.
 */
public final class UnitOfMeasure extends SpecificItem {

    /**
     * Package-private, so units of measure are created only in this package.
     */
    UnitOfMeasure() {
    }

    UnitOfMeasure(String code, String description, GenericCollection parent) {
        super(code, description, parent);
    }
}
