/*
 * Caches values weakly: each value is wrapped in a ValueRef, a weak reference registered with the
 * shared reaped queue, and that wrapper is what the underlying HashMap actually stores. Once the
 * collector clears a value, its ValueRef lands on the queue. Every overridden query and put calls
 * reap first to drop those entries, then delegates to HashMap and unwraps the result.
 */
package com.sap.aii.af.lib.util;

import com.sap.aii.af.lib.trace.Trace;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Class   : CacheMap 
 * 
 * Package : com.sap.aii.af.lib.util
 *
 * Description : 
 *          A very simple cache. Values are held through weak references; entries whose
 *          values have been garbage collected are removed.
 */

public class CacheMap extends HashMap
{

    public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/util/CacheMap.java#1 $";
	
    private static final Trace TRACE = new Trace(VERSION_ID);
	/**
	 * The garbage collector enqueues ValueRefs here after clearing their values; reap() drains it.
	 */
	private ReferenceQueue reaped = new ReferenceQueue();

	/**
	 * The parameter is compared against the values held by the stored ValueRef wrappers.
	 */
	public boolean containsValue(Object key)
	{
		String SIGNATURE = "containsValue(Object)";
		TRACE.entering(SIGNATURE, key);

		reap();
		boolean contains = false;
		// Linear scan over the stored wrappers, unwrapping each one; the loop stops at the first
		// equal value.
		for (Iterator it = super.values().iterator(); it.hasNext() && !contains;) {
			Object v = ((ValueRef) it.next()).get();
			contains = (key == null) ? v == null : key.equals(v);
		}

		TRACE.exiting(SIGNATURE, new Boolean(contains));
		return contains;
	}

	public boolean containsKey(Object key)
	{
		String SIGNATURE = "containsKey(Object)";
		TRACE.entering(SIGNATURE, key);

		reap();
		boolean contains = super.containsKey(key);

		TRACE.exiting(SIGNATURE, new Boolean(contains));
		return contains;
	}

	public Object put(Object key, Object value)
	{

		String SIGNATURE = "put(Object, Object)";
		TRACE.entering(SIGNATURE, key, value);

		reap();
		// The map stores the wrapper, so the previous value is taken from the returned ValueRef.
		ValueRef vr = new ValueRef(value, key, reaped);
		ValueRef old = (ValueRef) super.put(key, vr);
		// The previous wrapper may already be cleared, in which case null is returned, just as
		// when no earlier entry existed.
		Object obj = (old != null) ? old.get() : null;

		TRACE.exiting(SIGNATURE, obj);
		return obj;
	}

	public Object get(Object key)
	{

		String SIGNATURE = "get(Object)";
		TRACE.entering(SIGNATURE, key);

		reap();
		Object obj = null;
		ValueRef vr = (ValueRef) super.get(key);
		// A wrapper cleared after reap() ran still yields null here, so the caller sees the same
		// result as a miss.
		if (vr != null)
			obj = vr.get();

		TRACE.exiting(SIGNATURE, obj);
		return obj;
	}

	public int size()
	{
		String SIGNATURE = "size()";
		TRACE.entering(SIGNATURE);

		reap();
		int size = super.size();

		TRACE.exiting(SIGNATURE, new Integer(size));
		return size;
	}

	public boolean isEmpty()
	{
		String SIGNATURE = "isEmpty()";
		TRACE.entering(SIGNATURE);

		reap();
		boolean isEmpty = super.isEmpty();

		TRACE.exiting(SIGNATURE, new Boolean(isEmpty));
		return isEmpty;
	}

	public void reap() {

		String SIGNATURE = "reap()";
		TRACE.entering(SIGNATURE);

		ValueRef ref;
		// poll() does not block, so this drains only the references already enqueued and returns
		// as soon as the queue is empty.
		while ((ref = (ValueRef) reaped.poll()) != null) {
			super.remove(ref.key);
			TRACE.debugT(SIGNATURE, "Reaped {0} from cache.", ref.key);
		}
		TRACE.exiting(SIGNATURE);
	}

	private static class ValueRef extends WeakReference
	{
		/**
		 * The key is held strongly so that reap() can find and remove the entry after its value is
		 * gone.
		 */
		private final Object key;

		ValueRef(Object val, Object key, ReferenceQueue q) {
			super(val, q);
			this.key = key;
		}
	}
}
