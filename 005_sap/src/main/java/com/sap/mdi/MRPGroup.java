package com.sap.mdi;

/**
 * An item of the collection of MRPGroup values of the back-end system.
 */
public final class MRPGroup extends SpecificItem {

    /**
     * Package-private constructors, so instances are created only within the package.
     */
    MRPGroup() {
    }

    MRPGroup(String code, String description, GenericCollection parent) {
        super(code, description, parent);
    }
}
