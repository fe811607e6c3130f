package com.sap.mdi;

import java.util.Iterator;

/**
 * The extensions of an IDoc type, by name.
 */
public final class IDocTypeExtensions {

    /**
     * Set by the constructor of the owning IDocType. Extensions find their factory and basic type
     * name through it.
     */
    IDocType parent;
    ObjectFactory bof;
    private final SmartCollection items = new SmartCollection();

    IDocTypeExtensions() {
    }

    void add(IDocTypeExtension item, String name) {
        // The key is passed separately from the extension's own name.
        items.add(item, name);
    }

    public boolean exists(String name) {
        return items.exists(name);
    }

    public IDocTypeExtension getIDocTypeExtension(int index) {
        return (IDocTypeExtension) items.getItem(index);
    }

    public IDocTypeExtension getIDocTypeExtension(String name) {
        return (IDocTypeExtension) items.getItem(name);
    }

    public int getSize() {
        return items.getSize();
    }

    /** Iterates the items in the order they were added. */
    public Iterator getIterator() {
        return items.getSequentialIterator();
    }
}
