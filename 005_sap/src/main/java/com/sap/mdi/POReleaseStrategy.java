package com.sap.mdi;

/**
 * An item of the collection of POReleaseStrategy values of the back-end system.
 */
public final class POReleaseStrategy extends SpecificItem {

    /**
     * Package-private: items of this kind come only from this package.
     */
    POReleaseStrategy() {
    }

    POReleaseStrategy(String code, String description, GenericCollection parent) {
        super(code, description, parent);
    }
}
