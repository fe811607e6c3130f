/*
 * Collection of storage locations, looked up by position or code with the items cast to
 * StorageLocation. Its own init loads nothing, so the items must be added by whatever code builds
 * the collection.
 */
package com.sap.mdi;

/*
 **************************************************************************
 * Class <b>StorageLocations</b> represents a collection of storage
 * locations
 * 
 **************************************************************************
 */
public final class StorageLocations extends SpecificCollection {

    StorageLocations() {
        super();
    }

    StorageLocations(ObjectFactory bof) {
        super(bof);
    }

    public StorageLocation getStorageLocation(int index) {
        return (StorageLocation) getItem(index);
    }

    public StorageLocation getStorageLocation(String code) {
        return (StorageLocation) getInternalItem(code);
    }

    /**
     * Left empty: this collection does no loading of its own.
     */
    void init(ObjectFactory bof) throws GenericCollectionException {
    }
}
