package com.sap.aii.utilxi.misc.api;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Maintains a cache of the maxSize most recently accessed objects, using
 * a Least-Recently-Used algorithm. Both key and value are allowed to be
 * null.
 * <p>
 * Either <tt>get()</tt> or <tt>put()</tt> can be used for access.
 * <p>
 * Not thread safe, should be synchronized externally.
 * <p>
 *
 */
public class LRUMap implements Map
{
    /**
     * Maps each key to its LEntry node. The linked list from head to tail orders the nodes from
     * most to least recently used.
     */
    protected Map cache;
    protected int maxsize;

    /**
     * Sentinel nodes. Real entries always lie strictly between them, so removal never needs a null
     * check.
     */
    protected LEntry head, tail;

    /**
     * Maintains a cache holding at most size entries.
     *
     */
    public LRUMap(int size)
    {
        this.cache = new HashMap();
        this.maxsize = 2;
        this.head = new LEntry();
        this.tail = new LEntry();

        // The capacity is taken as given. A value of 0 or less evicts each entry right after it is
        // put.
        maxsize = size;
        initList();
    }

    private void initList()
    {
        // Links the empty list as head <-> tail. clear() relies on this to drop every node.
        head.after = tail;
        head.before = null;
        tail.before = head;
        tail.after = null;
    }

//    #####################################
//    ############## Map interface ########
//    #####################################
    /**
     *
     * Number of entries in the cache.
     * <p>
     * @return Size of the cache.
     *
     */
    public int size()
    {
        return cache.size();
    }

    public void clear()
    {
        cache.clear();
        initList();
    }

    public boolean isEmpty()
    {
        return cache.isEmpty();
    }

    public boolean containsKey(Object key)
    {
        // Does not count as an access, so the recency order is unchanged.
        return cache.containsKey(key);
    }

    public boolean containsValue(Object value)
    {
        Iterator it = cache.entrySet().iterator();
        Entry e;
        while (it.hasNext())
        {
            e = (Entry)it.next();
            Object v = ((LEntry)e.getValue()).getValue();
            // A null value matches only a null argument. The values compared here are those held by
            // the LEntry nodes from the cache.
            if (v != null)
            {
                if (v.equals(value))
                {
                    return true;
                }
            }
            else
            {
                if (value == null)
                {
                    return true;
                }
            }
        }
        return false;
    }

    public Collection values()
    {
        Collection result = new ArrayList();
        Iterator it = cache.values().iterator();
        while (it.hasNext())
        {
            result.add(((LEntry)it.next()).getValue());
        }
        return result;
    }

    public void putAll(Map t)
    {
        Iterator it = t.entrySet().iterator();
        Entry entry;
        while (it.hasNext())
        {
            entry = (Entry)it.next();
            // Each put may evict, so with a full map, entries from earlier in the iteration can be
            // evicted by later ones.
            put(entry.getKey(), entry.getValue());
        }
    }

    public Set entrySet()
    {
        Set result = new HashSet();
        Iterator it = cache.entrySet().iterator();
        Entry e;
        while (it.hasNext())
        {
            e = (Entry)it.next();
            LEntry le = (LEntry)e.getValue();
            result.add(new AbstractMap.SimpleEntry(le.getKey(), le.getValue()));
        }
        return result;
    }

    public Set keySet()
    {
        // This is a live view of the backing map. Removing through it bypasses the linked list.
        return cache.keySet();
    }

    /**
     *
     * Return the value at the specified entry.
     * <p>
     * Returns null if key is not in the cache.
     * <p>
     * Accessing a key puts it at the top of the queue.
     * <p>
     * @param key Key of entry.
     * @return Value at key entry.
     *
     */
    public Object get(Object key)
    {
        Object result = null;
        LEntry e = (LEntry) cache.get(key);
        if (e != null)
        {
            // Perform the LRU function
            result = e.getValue();
            e.remove();
            // Moves the hit to the front, just after head, making it the most recently used.
            e.addBefore(head.after);
        }
        return result;
    }

    /**
     * Remove the entry using key key.
     * <p>
     * @return old value of the entry.
     *
     */
    public Object remove(Object key)
    {
        LEntry e = (LEntry) cache.remove(key);
        if (e == null)
        {
            return null;
        }
        // Perform the LRU function
        e.remove();
        return e.getValue();
    }

    /**
     * Add a new entry at {@code key} with value {@code value}. If the
     * cache is full, then the last entry is discarded. If an entry with the
     * given key exists, the old value of that key is returned and the value
     * is changed.
     * <p>
     * @return The old value of the key.
     *
     */
    public Object put(Object key, Object value)
    {
        LEntry e = new LEntry(key, value);
        // The new node always goes to the front, even when it replaces an existing key.
        e.addBefore(head.after);
        Object o = cache.put(key, e);
        if (o != null)
        {
            // Unlink the replaced entry so it cannot be evicted later
            ((LEntry) o).remove();
            o = ((LEntry) o).getValue();
        }
        // At most one entry is over capacity after a single put, so one eviction from the tail end
        // restores the limit.
        if (cache.size() > maxsize)
        {
            // Remove the least recently used entry (throw it off the end
            // of the list)
            LEntry le = tail.before;
            le.remove();
            Object lastKey = le.getKey();
            cache.remove(lastKey);
        }
        return o; // can be null
    }

//    ########################################
//    ############## Entry Objects ############
//    ########################################
    class LEntry
    {
        protected Object value;
        protected Object key;
        protected LEntry before, after;

        public LEntry()
        {
            this.value = null;
            this.key = null;
            // A fresh node links to itself, so remove() on an unlinked node does nothing harmful.
            before = after = this;
        }

        public LEntry(Object key, Object value)
        {
            this.value = value;
            this.key = key;
            before = after = this;
        }

        /**
         *
         * Removes this entry from the linked list.
         */
        protected void remove()
        {
            before.after = after;
            after.before = before;
        }

        /**
         *
         * Inserts this entry before the specified existing entry in the list.
         */
        protected void addBefore(LEntry e)
        {
            // Splices this node between e.before and e. It must not already be linked elsewhere,
            // or that list is corrupted.
            before = e.before;
            before.after = this;
            after = e;
            after.before = this;
        }

        protected Object getValue()
        {
            return value;
        }

        protected Object getKey()
        {
            return key;
        }

        public String toString()
        {
            return key + "=" + value;
        }
    };

//    ############################################
//    ############# Print the contents ###########
//    ############################################
    void printList()
    {
        // Walks from most to least recently used, stopping at the tail sentinel.
        LEntry e = head.after;
        System.out.print("[");
        while (e != tail)
        {
            System.out.print(e.getValue() + ",");
            e = e.after;
        }
        System.out.println("]");
    }
}
