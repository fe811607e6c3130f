package com.sap.mdi;

/**
 * The dictionary structures read by an object factory, by name.
 */
public final class Structures {

    ObjectFactory bof;
    final SmartCollection internalCollection = new SmartCollection();

    Structures(ObjectFactory bof) {
        this.bof = bof;
    }

    /** The structure of the name, read from the back-end system if not known yet. */
    public Structure getStructure(String name) throws MetaDataAccessException {
        // The lookup goes through bof, so it may call the back-end system.
        return bof.getStructureStructures(this, name);
    }

    public int getSize() {
        return internalCollection.getSize();
    }
}
