package com.sap.mdi;

/**
 * The business object types (or interface types) of the back-end system, read once through the
 * object factory.
 */
public final class BOTypes {

    ObjectFactory bof;
    private final SmartCollection items = new SmartCollection();

    BOTypes() {
    }

    void init(ObjectFactory bof) throws MetaDataAccessException {
        // The factory is stored before the read, so it is in place while the types are added.
        this.bof = bof;
        bof.initBOTypes(this);
    }

    void init(ObjectFactory bof, boolean getInterfaces) throws MetaDataAccessException {
        this.bof = bof;
        bof.initBOTypes(this, getInterfaces);
    }

    void add(BOType boType, String key) {
        items.add(boType, key);
    }

    public int getSize() { return items.getSize(); }

    public BOType getBOType(int index) { return (BOType) items.getItem(index); }

    /** The type of the object name, or null. */
    public BOType getBOType(String objectName) {
        // A linear scan that ignores case, where the first match wins. A null objectName throws
        // NullPointerException.
        for (int i = 0; i < items.getSize(); i++) {
            BOType t = getBOType(i);
            if (objectName.equalsIgnoreCase(t.getObjectName())) {
                return t;
            }
        }
        return null;
    }

    /** The type of the object type id, or null. */
    public BOType getBOTypeByObjectType(String objectType) {
        // Same rules as getBOType(String): case is ignored, the first match wins, and a null
        // argument throws NullPointerException.
        for (int i = 0; i < items.getSize(); i++) {
            BOType t = getBOType(i);
            if (objectType.equalsIgnoreCase(t.getObjectType())) {
                return t;
            }
        }
        return null;
    }
}
