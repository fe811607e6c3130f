package com.sap.mdi;

/**
 * An item of the collection of PurchasingGroup values of the back-end system.
 */
public final class PurchasingGroup extends SpecificItem {

    /**
     * Package-private, so only code in this package creates these items.
     */
    PurchasingGroup() {
    }

    PurchasingGroup(String code, String description, GenericCollection parent) {
        super(code, description, parent);
    }
}
