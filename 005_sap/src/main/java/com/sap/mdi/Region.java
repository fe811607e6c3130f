package com.sap.mdi;

/**
 * An item of the collection of Region values of the back-end system.
 */
public final class Region extends SpecificItem {

    /**
     * Constructors are package-private; regions are created only inside this package.
     */
    Region() {
    }

    Region(String code, String description, GenericCollection parent) {
        super(code, description, parent);
    }
}
