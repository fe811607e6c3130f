package com.sap.aii.af.service.util;

import com.sap.aii.af.service.trace.Trace;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

/**
 * CacheMap is a Map implementation that intends to allow writing simple caches
 * without having to worry about running out of memory. It is very much like
 * WeakHashMap in that it will drop mappings once the map values are GCed. Like
 * WeakHashMap, this works based on automatically removing entries when the
 * contained values are no longer strongly reachable. However, the techniques
 * are completely different. This implementation uses WeakReferences for the map
 * values. For WeakHashMap the keys are WeakReferences.
 *
 */
public class CacheMap extends HashMap {
    /**
     * Also serves as the name of this class's Trace instance.
     */
    public static final String VERSION_ID =
        "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_util/java/com/sap/aii/af/service/util/CacheMap.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Queue collecting reaped references.
     */
    private ReferenceQueue reaped = new ReferenceQueue();

    /**
     * Overridden implementation of containsValue, triggers reap processing before
     * delegating to superclass.
     *
     * @param value       Value to check for existence of - use equals for the
     *                    comparison.
     * @return            True if contained, false otherwise.
     */
    public boolean containsValue(Object value) {
        final String SIGNATURE = "containsValue(Object)";
        TRACE.entering(SIGNATURE, new Object[]{value});
        reap();
        boolean contains = false;
        for (Iterator it = super.values().iterator(); it.hasNext() && !contains;) {
            Object v = ((ValueRef)it.next()).get();
            contains = (value == null) ? v == null : value.equals(v);
        }
        TRACE.exiting(SIGNATURE, new Boolean(contains));
        return contains;
    }

    /**
     * Overridden implementation of containsKey, triggers reap processing before
     * delegating to superclass.
     *
     * @param key         Key to check for existence of.
     * @return            True if contained, false otherwise.
     */
    public boolean containsKey(Object key) {
        final String SIGNATURE = "containsKey(Object)";
        TRACE.entering(SIGNATURE, new Object[]{key});
        reap();
        boolean contains = super.containsKey(key);
        TRACE.exiting(SIGNATURE, new Boolean(contains));
        return contains;
    }

    /**
     * Overridden implementation of put, triggers reap processing before
     * delegating to superclass. Wraps the value in a WeakReference.
     *
     * @param key         Key to put mapping for.
     * @param value       Value to put.
     * @return            Previous mapped value if present, null otherwise.
     */
    public Object put(Object key, Object value) {
        final String SIGNATURE = "put(Object, Object)";
        TRACE.entering(SIGNATURE, new Object[]{key, value});
        reap();
        // The value is held only weakly, so the caller must keep a strong reference elsewhere or
        // the entry can vanish at any time. The key is stored in the reference so that reap() can
        // find the map entry after the value is collected.
        ValueRef vr = new ValueRef(value, key, reaped);
        // The map stores the wrapper, so the previous value is taken from the returned ValueRef.
        ValueRef old = (ValueRef)super.put(key, vr);
        Object obj = (old != null) ? old.get() : null;
        TRACE.exiting(SIGNATURE, obj);
        return(obj);
    }

    /**
     * Overridden implementation of get, triggers reap processing before
     * delegating to superclass. Resolves the value from the WeakReference.
     *
     * @param key         Key to get value for.
     * @return            Value if present, null otherwise.
     */
    public Object get(Object key) {
        final String SIGNATURE = "get(Object)";
        TRACE.entering(SIGNATURE, new Object[]{key});
        reap();
        Object obj = null;
        // A key can still be mapped after its value has been collected but before the reference is
        // enqueued and reaped. In that case vr.get() yields null, so null here does not prove the
        // key is absent.
        ValueRef vr = (ValueRef)super.get(key);
        if (vr != null) {
            obj = vr.get();
        }
        TRACE.exiting(SIGNATURE, obj);
        return obj;
    }

    /**
     * Overridden implementation of size, triggers reap processing before
     * delegating to superclass.
     *
     * @return            Number of mappings.
     */
    public int size() {
        final String SIGNATURE = "size()";
        TRACE.entering(SIGNATURE);
        // The count can still include entries whose values have been cleared but not yet enqueued.
        reap();
        int size = super.size();
        TRACE.exiting(SIGNATURE, new Integer(size));
        return size;
    }

    /**
     * Overridden implementation of isEmpty, triggers reap processing before
     * delegating to superclass.
     *
     * @return            Whether the map is empty or not.
     */
    public boolean isEmpty() {
        final String SIGNATURE = "isEmpty()";
        TRACE.entering(SIGNATURE);
        reap();
        boolean isEmpty = super.isEmpty();
        TRACE.exiting(SIGNATURE, new Boolean(isEmpty));
        return isEmpty;
    }

    /**
     * Remove actually reaped references from internal map.
     */
    public void reap() {
        final String SIGNATURE = "reap()";
        TRACE.entering(SIGNATURE);
        ValueRef ref;
        // poll() does not block, so this only drains references that are already enqueued and
        // returns at once when there are none.
        while ((ref = (ValueRef)reaped.poll()) != null) {
            super.remove(ref.key);
            TRACE.debugT(SIGNATURE, "Reaped {0} from cache.",
                         new Object[]{ref.key});
        } // while ((ref = reaped.poll()) != null)
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Extension of WeakReference that also stores key information so that we
     * can take the appropriate action once it is reaped.
     */
    private static class ValueRef
        extends WeakReference {
        /**
         * Keeps the key so the entry can be removed once the value is gone. It is held strongly,
         * so the key lives as long as the mapping does.
         */
        private final Object key;

        ValueRef(final Object val,
                 final Object key,
                 final ReferenceQueue q)
        {
            super(val, q);
            this.key = key;
        }

    }
}
