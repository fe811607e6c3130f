package com.sap.aii.af.service.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * LruCacheMap extends a simple HashMap and removes values for keys that haven't
 * been requested for some time. The map is initialized with a maximum size for
 * the number of entries (defaults to 32), and when put is called while the map
 * is already at its max size, it deletes the least recently used entry.
 *
 */
public class LruCacheMap extends HashMap {

    /**
     * Keys ordered from most recently used (first) to least recently used (last). It must always
     * hold exactly the map's keys.
     */
    private LinkedList lruList_= new LinkedList();

    private int maxSize_ = 32;

    /**
     * Constructor to initialize LruCacheMap with default size of 32.
     */
    public LruCacheMap() {
    }

    /**
     * Constructor to initialize LruCacheMap with supplied size.
     * @param maxSize Number of entries to maintain.
     */
    public LruCacheMap(int maxSize) {
        this();
        maxSize_ = maxSize;
    }

    /**
     * Clear map and LRU list.
     */
    public synchronized void clear() {
        lruList_.clear();
        super.clear();
    }

    /**
     * Copy all mappings from map t into this map.
     * Put method is called for each mapping.
     *
     * @param t Map whose mappings are to be copied.
     */
    public void putAll(Map t) {
        // Goes through put so that each copied key updates the LRU order and can trigger eviction.
        Iterator keys = t.keySet().iterator();
        while (keys.hasNext()) {
            Object key = keys.next();
            put(key, t.get(key));
        }
    }

    /**
     * Get specified cache element and update LRU list.
     *
     * @param key Key of map value to retrieve.
     * @return Mapped value.
     */
    public synchronized Object get(Object key) {
        // A missing key returns null without touching the LRU order. A key mapped to null also
        // returns null.
        if (!containsKey(key)) {
            return null;
        }

        // don't update lruList_ if this key is already at the head
        if (!lruList_.getFirst().equals(key)) {
            // put key at head of lru list since it has been used
            lruList_.remove(key);
            lruList_.addFirst(key);
        }

        return super.get(key);
    }

    /**
     * Remove specified cache element from underlying map and LRU list.
     *
     * @param key Key of map value to remove.
     * @return Mapped value.
     */
    public synchronized Object remove(Object key) {
        lruList_.remove(key);
        return super.remove(key);
    }

    /**
     * Remove oldest entry if at map capacity, otherwise put value in
     * underlying map and LRU list.
     *
     * @param key Key to put.
     * @param value Value to put.
     */
    public synchronized Object put(Object key, Object value) {
        // For an existing key only its position changes, so the size stays the same and nothing is
        // evicted.
        if(containsKey(key) && size() > 0) {
            // don't update lruList_ if this key is already at the head
            if (!lruList_.getFirst().equals(key)) {
                // put key at head of lru list since it has been used
                lruList_.remove(key);
                lruList_.addFirst(key);
            }
        } else {
            // only remove oldest element if size is maxSize and putting
            // new entry in cache (adding nonexistent key)
            if(size() >= maxSize_) {
                // Evicts the least recently used key through remove(), which keeps the map and the
                // list in step. With maxSize 2 and keys a and b present, putting c drops whichever
                // of a or b was used least recently.
                remove(lruList_.getLast());
            }

            lruList_.addFirst(key);
        }
        return super.put(key, value);
    }

}
