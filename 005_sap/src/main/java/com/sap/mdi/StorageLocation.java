package com.sap.mdi;

/**
 * An item of the collection of StorageLocation values of the back-end system.
 */
public final class StorageLocation extends SpecificItem {

    /**
     * Package-private; storage locations are created only in this package.
     */
    StorageLocation() {
    }

    StorageLocation(String code, String description, GenericCollection parent) {
        super(code, description, parent);
    }
}
