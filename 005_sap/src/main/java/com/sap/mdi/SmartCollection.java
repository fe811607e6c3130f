package com.sap.mdi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * Storage of the metadata collections: items kept in the order they were added and reachable
 * by position and by key. The keys are kept sorted (see SmartCollectionSortedIterator). Adding
 * an item under a key already present replaces the item.
 */
final class SmartCollection {

    /** key -> Integer position in items, sorted by key */
    final TreeMap keys = new TreeMap();
    private final List items = new ArrayList();

    void add(Object item, String key) {
        // Duplicate key: the item is replaced in place, so positions and size stay unchanged.
        Integer pos = (Integer) keys.get(key);
        if (pos != null) {
            items.set(pos.intValue(), item);
        } else {
            // The position is the list size before adding, e.g. the third new key maps to 2.
            keys.put(key, new Integer(items.size()));
            items.add(item);
        }
    }

    boolean exists(String key) {
        // A null key gives false here; a naturally ordered TreeMap would throw on it.
        return key != null && keys.containsKey(key);
    }

    Object getItem(int index) {
        return items.get(index);
    }

    /** The item stored under the key, or null. */
    Object getItem(String key) {
        Integer pos = key == null ? null : (Integer) keys.get(key);
        return pos == null ? null : items.get(pos.intValue());
    }

    int getSize() {
        return items.size();
    }

    /** Iterates the items in the order they were added. */
    Iterator getSequentialIterator() {
        return items.iterator();
    }

    /** Iterates the items in the order of their keys. */
    Iterator getSortedIterator() {
        return new SmartCollectionSortedIterator(this);
    }

    void clear() {
        // Both are cleared together so keys never point at positions past the list.
        keys.clear();
        items.clear();
    }
}
