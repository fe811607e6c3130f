package com.sap.mdi;

/**
 * A collection of customizing values of the back-end system (countries, plants, currencies...),
 * read once on first use through the object factory.
 */
public abstract class SpecificCollection extends GenericCollection {

    /** set once the values were read from the back-end system */
    boolean initialized = false;

    /** number of child collections each item has (e.g. 2 for countries: regions, payment methods) */
    int numberOfItemChildren = 0;

    SpecificCollection() {
        super();
    }

    SpecificCollection(ObjectFactory bofP) {
        super(bofP);
    }

    /**
     * Reads the values from the back-end system unless they were read before.
     */
    abstract void init(ObjectFactory bof) throws GenericCollectionException;

    /**
     * False until the values were read; reading them is the job of init.
     */
    public boolean isInitialized() {
        return initialized;
    }
}
