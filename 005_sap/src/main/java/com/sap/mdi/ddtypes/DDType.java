package com.sap.mdi.ddtypes;

/**
 * Base of the dictionary types that describe data (built-in types, reference types, user
 * defined types: data elements, structures, table types), as opposed to domains and fields.
 */
public abstract class DDType extends DDObject {

    /**
     * Subclasses must supply the factory; it is passed on to DDObject.
     */
    public DDType(DDFactory factory) {
        super(factory);
    }
}
