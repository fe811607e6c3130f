package com.sap.mdi;

import java.util.Iterator;

/**
 * The IDoc message types of the back-end system with their IDoc types, read once through the object factory (IDOCTYPES_LIST_WITH_MESSAGES).
 */
public final class IDocMessageTypes {

    Object parent;
    /**
     * Read by IDocMessageType.getFactory, and null until init runs.
     */
    ObjectFactory bof;
    private final SmartCollection items = new SmartCollection();

    IDocMessageTypes() {
    }

    void add(IDocMessageType item, String name) {
        // The key is passed separately from the item.
        items.add(item, name);
    }

    public boolean exists(String name) {
        return items.exists(name);
    }

    public IDocMessageType getIDocMessageType(int index) {
        return (IDocMessageType) items.getItem(index);
    }

    public IDocMessageType getIDocMessageType(String name) {
        return (IDocMessageType) items.getItem(name);
    }

    public int getSize() {
        return items.getSize();
    }

    /** Iterates the items in the order they were added. */
    public Iterator getIterator() {
        return items.getSequentialIterator();
    }

    /** Reads the message types from the back-end system. */
    void init(ObjectFactory bof) throws MetaDataAccessException {
        // The factory is stored before the factory reads the types, because the types reached
        // later find it through this field.
        this.bof = bof;
        bof.initIDocMessageTypes(this);
    }
}
