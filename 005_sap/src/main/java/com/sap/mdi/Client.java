package com.sap.mdi;

/**
 * An item of the collection of Client values of the back-end system.
 */
public final class Client extends SpecificItem {
    /**
     * Empty, never null, until it is set within the package.
     */
    String city = "";


    Client() {
    }

    Client(String code, String description, GenericCollection parent) {
        super(code, description, parent);
    }

    public String getCity() {
        return city;
    }
}
