package com.sap.mdi;

/**
 * An item of the collection of PaymentMethod values of the back-end system.
 */
public final class PaymentMethod extends SpecificItem {

    /**
     * Constructors are package-private; only this package creates payment method items.
     */
    PaymentMethod() {
    }

    PaymentMethod(String code, String description, GenericCollection parent) {
        super(code, description, parent);
    }
}
