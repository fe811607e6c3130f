package com.sap.mdi;

import java.util.Iterator;

/**
 * The fields of an IDoc segment, in their order and by name.
 */
public final class IDocSegmentFields {

    /**
     * Set by the constructor of the owning IDocSegment.
     */
    IDocSegment parent;
    ObjectFactory bof;
    private final SmartCollection items = new SmartCollection();

    IDocSegmentFields() {
    }

    void add(IDocSegmentField item, String name) {
        // The key is passed separately, so it may differ from the name of the field itself.
        items.add(item, name);
    }

    public boolean exists(String name) {
        return items.exists(name);
    }

    public IDocSegmentField getIDocSegmentField(int index) {
        return (IDocSegmentField) items.getItem(index);
    }

    public IDocSegmentField getIDocSegmentField(String name) {
        return (IDocSegmentField) items.getItem(name);
    }

    public int getSize() {
        return items.getSize();
    }

    /** Iterates the items in the order they were added. */
    public Iterator getIterator() {
        return items.getSequentialIterator();
    }
}
