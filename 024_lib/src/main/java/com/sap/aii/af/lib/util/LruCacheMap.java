package com.sap.aii.af.lib.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * This class implements a LRU cache. An object which is accessed the longest ago
 * is removed if the cache insert limit is reached each time a new object is put
 * into the cache.
 */
public class LruCacheMap extends HashMap { 
    
    /**
     * Key order from most to least recently used; the first entry is the most recent.
     */
    private LinkedList lruList_ = new LinkedList();
    private int maxSize_ = 32;
    
    /**
     * Creates the object
     */
    public LruCacheMap() {
        super();
    }
    
    /**
     * Creates the object
     * 
     * @param maxSize size of the cache
     */
    public LruCacheMap(int maxSize) {
        this();
        maxSize_ = maxSize;
    }
    
    /* (non-Javadoc)
     * @see java.util.HashMap#clear()
     */
    public synchronized void clear() {
        lruList_.clear();
        super.clear();
    }
    
    /* (non-Javadoc)
     * @see java.util.HashMap#putAll(java.util.Map)
     */
    public void putAll(Map t) {
        Iterator keys = t.keySet().iterator();
        while (keys.hasNext()) {
            Object key = keys.next();
            // Goes through put so each key is ordered and the size limit applies.
            put(key, t.get(key));
        }
    }
    
    
    /* (non-Javadoc)
     * @see java.util.HashMap#get(java.lang.Object)
     */
    public synchronized Object get(Object key) {
        if (!containsKey(key)) {
            return null;
        }
        // getFirst is safe here because containsKey proved the map and the list are not empty.
        if (!lruList_.getFirst().equals(key)) {
            lruList_.remove(key);
            lruList_.addFirst(key);
        }
        return super.get(key);
    }
    
    /* (non-Javadoc)
     * @see java.util.HashMap#remove(java.lang.Object)
     */
    public synchronized Object remove(Object key) {
        lruList_.remove(key);
        return super.remove(key);
    }
    
    /* (non-Javadoc)
     * @see java.util.HashMap#put(java.lang.Object, java.lang.Object)
     */
    public synchronized Object put(Object key, Object value) {
        // An existing key only moves to the front; no entry is evicted.
        if (containsKey(key) && size() > 0) {
            if (!lruList_.getFirst().equals(key)) {
                lruList_.remove(key);
                lruList_.addFirst(key);
            }
        } else {
            // Evicts the least recently used key before adding, so size never exceeds maxSize_
            // when maxSize_ is positive.
            if (size() >= maxSize_) {
                remove(lruList_.getLast());
            }
            lruList_.addFirst(key);
        }
        return super.put(key, value);
    }
}
