package com.sap.aii.utilxi.misc.api;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A <CODE>Map</CODE>-based cache.
 * This class provides base methods for the caching of data. It is done via a <CODE>Map</CODE>,
 * which acts as the cache. The actual type of <CODE>Map</CODE> to be used can be parameterized.
 * Subclasses have to implement the method {@link #actualize actualize}, which is used to refresh
 * the cache content.
 */
public abstract class MapBasedCache extends Cache {

    /**
     * The map handed to actualize, which fills it directly; with the weak variant an entry can
     * vanish once its key is no longer strongly referenced elsewhere.
     */
    private final Map base;
    private final boolean cacheNull;



    /**
     * Protected constructor.
     *
     * @param isWeak       indicates if a <CODE>WeakHashMap</CODE> (else a <CODE>HashMap</CODE>)
     *                     shall be used
     * @param acceptsNulls indicates if it's allowed to have <CODE>null</CODE> entries
     */
    protected MapBasedCache(boolean isWeak,
                         boolean acceptsNulls) {
        this.cacheNull = acceptsNulls;
        if (isWeak) {
            this.base = new WeakHashMap();
        } else {
            this.base = new HashMap();
        }
    }





    /**
     * Returns the value connected to the specified key. The cache is checked for it.
     * If the key is not cached yet, {@link #actualize actualize} is called to fill it in.
     *
     * @param key a key in the cache
     * @return the value to the cached key
     * @throws com.sap.aii.utilxi.misc.api.ResourceException
     * @throws com.sap.aii.utilxi.misc.api.InvalidArgumentException
     */
    public final synchronized Object get(Object key)
        throws ResourceException, InvalidArgumentException {

        // containsKey rather than a null check, so a cached null counts as a hit and does not
        // trigger actualize again.
        if (!this.base.containsKey(key)) {
            // If actualize adds nothing for the key, the following get returns null and the next
            // call for the same key calls actualize again.
            this.actualize(key, this.base, this.cacheNull);
        }
        return this.base.get(key);
    }



    /**
     * Purges the cache. The <CODE>Cache</CODE>'s content is cleared completely.
     */
    public final synchronized void refresh() {

        this.base.clear();
    }



    /**
     * Purges an entry in the cache. The entry to the specified key is removed.
     *
     * @param key a key in the cache
     */
    public final synchronized void refresh(Object key) {

        this.base.remove(key);
    }



    /**
     * Puts a new entry in the cache. If <CODE>actualValue</CODE> is <CODE>null</CODE>
     * and the cache doesn't accept <CODE>null</CODE> values, the entry to the key is removed.
     *
     * @param key a key in the cache
     * @param actualValue the value to cache
     */
    public final synchronized void refresh(Object key, Object actualValue) {

        // Without null caching a null value clears the key, so the next get calls actualize for
        // it.
        if (!cacheNull && actualValue == null) {
            this.base.remove(key);
        } else {
            this.base.put(key, actualValue);
        }
    }



    /*
     * Protected abstract methods
     *
     *
     * Implementations by subclasses are mandatory.
     */


    /**
     * An individual actualization. Places an entry in the cache to a specific key.
     * If <CODE>acceptsNulls</CODE> is <CODE>false</CODE>, a <CODE>null</CODE>-value should
     * not be placed in the cache.
     *
     * @param key the key for the new Cache entry
     * @param base the <CODE>Cache</CODE>'s <CODE>Map</CODE>
     * @param acceptsNulls indicates if null values (= entries) are allowed
     * @throws ResourceException      for backend problems
     * @throws InvalidArgumentException for programming mistakes
     */
    protected abstract void actualize(Object key,
                                      Map base,
                                      boolean acceptsNulls)
        throws ResourceException, InvalidArgumentException;
}
