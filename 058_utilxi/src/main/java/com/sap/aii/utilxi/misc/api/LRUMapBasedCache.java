package com.sap.aii.utilxi.misc.api;

import java.util.Map;

/**
 *
 *
 * This abstract class is the base class for all cache classes, which use
 * a `LRUMap` object as internal storage for the management of the
 * cached objects. The LRUMapBasedCache class is implemented thread save.
 *
 */
public abstract class LRUMapBasedCache extends Cache
{
    /**
     * Every access goes through the synchronized methods below, because LRUMap itself does no
     * locking.
     */
    private final Map myMap;

    /**
     *
     * Constructor
     *
     * @param size  Maximum number of objects in the hash table
     *
     */
    protected LRUMapBasedCache(int size)
    {
        myMap = new LRUMap(size);
    }

    /**
     *
     * A call to this method tries to read the object specified by x.
     * If the requested object is not available in the cache, the
     * cache tries to retrieve the requested object by calling
     * actualize().
     *
     */
    public synchronized Object get(Object x)
        throws ResourceException, InvalidArgumentException
    {
        // On a miss the subclass loads the value and stores it in the map. The second lookup then
        // also marks it as most recently used.
        if(!myMap.containsKey(x))
        {
            actualize(x, myMap, true);
        }
        // Returns null when actualize stored nothing for x.
        return myMap.get(x);
    }

    /**
     *
     * A call to this method resets the whole cache.
     *
     */
    public synchronized void refresh()
    {
        myMap.clear();
    }

    /**
     *
     * A call to this method resets a single element in the cache
     *
     */
    public synchronized void refresh(Object x)
    {
        myMap.remove(x);
    }

    /**
     *
     * A call to this method resets a single element in the cache
     * and sets a new value for it.
     *
     */
    public synchronized void refresh(Object x, Object value)
    {
        // Inserts or replaces the value directly and may evict the least recently used entry.
        myMap.put(x,value);
    }

    /**
     *
     * This method has to be overriden by subsclasses. Its implementation
     * must read the technical resource describing the object specified
     * by key and create a corresponding object.
     * If store is true, it must also put this object into `storage`.
     *
     */
    protected abstract void actualize(Object key, Map storage, boolean store)
        throws ResourceException, InvalidArgumentException;
}
