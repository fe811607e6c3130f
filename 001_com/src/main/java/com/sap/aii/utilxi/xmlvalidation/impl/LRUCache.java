package com.sap.aii.utilxi.xmlvalidation.impl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of limited size that drops the least recently used entry when a new
 * one would exceed the size.
 */
public class LRUCache extends LinkedHashMap {

    private static final long serialVersionUID = 42L;

    private final int maxSize;

    /**
     * @param maxSize the most entries kept
     */
    public LRUCache(int maxSize) {
        // The true flag orders entries by access, so get() also makes an entry recent.
        super(16, 0.75f, true);
        this.maxSize = maxSize;
    }

    protected boolean removeEldestEntry(Map.Entry eldest) {
        // Checked after each insert; with maxSize 2, a third entry evicts the least recently used.
        return size() > maxSize;
    }
}
