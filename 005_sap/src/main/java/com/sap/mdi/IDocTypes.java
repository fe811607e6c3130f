package com.sap.mdi;

import java.util.Iterator;

/**
 * The IDoc types (basic types) of a message type, by name.
 */
public final class IDocTypes {

    /**
     * Set by the constructor of the owning message type. IDocType.getFactory falls back through
     * this link.
     */
    IDocMessageType parent;
    ObjectFactory bof;
    private final SmartCollection items = new SmartCollection();

    IDocTypes() {
    }

    void add(IDocType item, String name) {
        // The key is passed separately from the type's own name.
        items.add(item, name);
    }

    public boolean exists(String name) {
        return items.exists(name);
    }

    public IDocType getIDocType(int index) {
        return (IDocType) items.getItem(index);
    }

    public IDocType getIDocType(String name) {
        return (IDocType) items.getItem(name);
    }

    public int getSize() {
        return items.getSize();
    }

    /** Iterates the items in the order they were added. */
    public Iterator getIterator() {
        return items.getSequentialIterator();
    }
}
