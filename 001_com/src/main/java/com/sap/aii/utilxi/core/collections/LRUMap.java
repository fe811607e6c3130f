package com.sap.aii.utilxi.core.collections;

/**
 * A map of limited size that drops the least recently used entry when full.
 * The map itself is {@link com.sap.aii.utilxi.misc.api.LRUMap}, which this
 * class makes available in the collections package.
 */
public class LRUMap extends com.sap.aii.utilxi.misc.api.LRUMap {

    /**
     * A fixed serialVersionUID keeps serialized forms readable across builds of this class.
     */
    private static final long serialVersionUID = 42L;

    /**
     * Creates a map holding at most size entries.
     * @param size the maximum number of entries
     */
    public LRUMap(int size) {
        // The superclass decides which entry is dropped and when.
        super(size);
    }
}
