package com.sap.mdi;

/**
 * An item of the collection of POReleaseCode values of the back-end system.
 */
public final class POReleaseCode extends SpecificItem {

    /**
     * Constructors are package-private, so only this package creates these items.
     */
    POReleaseCode() {
    }

    POReleaseCode(String code, String description, GenericCollection parent) {
        super(code, description, parent);
    }
}
