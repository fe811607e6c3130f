package com.sap.mdi;

import java.util.Iterator;

/**
 * Segments of an IDoc type (the top level ones, or the children of a segment), by name.
 */
public final class IDocSegments {

    /**
     * Typed as Object because the owner is either an IDocTypeBase for the top level or an
     * IDocSegment for child segments.
     */
    Object parent;
    ObjectFactory bof;
    private final SmartCollection items = new SmartCollection();

    IDocSegments() {
    }

    void add(IDocSegment item, String name) {
        // The key is passed separately from the segment's own name.
        items.add(item, name);
    }

    public boolean exists(String name) {
        return items.exists(name);
    }

    public IDocSegment getIDocSegment(int index) {
        return (IDocSegment) items.getItem(index);
    }

    public IDocSegment getIDocSegment(String name) {
        return (IDocSegment) items.getItem(name);
    }

    public int getSize() {
        return items.getSize();
    }

    /** Iterates the items in the order they were added. */
    public Iterator getIterator() {
        return items.getSequentialIterator();
    }
}
