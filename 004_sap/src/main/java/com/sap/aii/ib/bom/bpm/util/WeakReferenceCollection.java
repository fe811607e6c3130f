package com.sap.aii.ib.bom.bpm.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * 
 * A collection of object references. The implementation uses
 * <code>WeakReference</code> for wrapping the references, so that the
 * referenced objects may be garbage collected. Operations on the collection
 * may therefore have different effects on its content during its lifetime:
 * <ul>
 * <li>each operation implictly calls
 * <code>ReferenceQueue.poll()</code> and removes, if a cleared reference is
 * found, the <code>WeakReference</code> from the collection</li>
 * <li>the method <code>iterator</code> creates an iterator based on a
 * <code>toArray()</code> call, which triggers the implicit cleanup and
 * provides a consistent view of the collection without instantaneous updates,
 * if the colection's content changes.</li>
 * </ul>
 * 
 */
public class WeakReferenceCollection {

	private Collection coll;

	private ReferenceQueue queue;

	/**
	 * Creates a <code>WeakReferenceCollection</code>.
	 */
	public WeakReferenceCollection() {
		super();
		// Vector keeps insertion order and uses equals for remove, which WeakRefEntry relies on.
		coll = new Vector();
		queue = new ReferenceQueue();
	}

	/*
	 * Removes cleared references from the collection.
	 * 
	 * @see java.lang.ref.ReferenceQueue#poll()
	 */
	private void cleanup() {
		for (WeakReference wr = (WeakReference) queue.poll(); wr != null; wr =
				(WeakReference) queue.poll()) {
			// Cleared entries are removed through the queue; Vector.remove matches them by
			// identity, since an entry equals itself.
			coll.remove(wr);
		}
	}

	/**
	 * Creates a <code>WeakReference</code> for the object specified and adds
	 * the weak reference to this WeakReferenceCollection. Cleared references
	 * will be removed from the collection, if such references are found.
	 * 
	 * @param o
	 * @return <code>true</code>, if <code>o</code> has been added;
	 *         <code>false</code> if <code>o</code> is already contained.
	 */
	public boolean add(Object o) {
		cleanup();
		// Duplicates are detected by identity with the wrapped object, not by equals of the
		// objects themselves.
		if (contains(o)) {
			return false;
		}
		return coll.add(new WeakRefEntry(o, queue));
	}

	/**
	 * Removes all of the elements from this collection and instatiates a new
	 * <code>ReferenceQueue</code>.
	 */
	public void clear() {
		coll.clear();
		// A fresh queue means references enqueued on the old one no longer affect this collection.
		queue = new ReferenceQueue();
	}

	/**
	 * Checks whether an object is contained in the collection by iterating its
	 * elements and comparing each with that object.
	 * <p>
	 * Cleared references will be removed from the collection before the
	 * iteration starts.
	 * 
	 * @param o
	 * @return <code>true</code>, if <code>o</code> is contained;
	 *         <code>false</code>, if <code>o</code> is <code>null</code>
	 */
	public boolean contains(Object o) {
		if (o == null) {
			return false;
		}
		cleanup();
		for (Iterator it = coll.iterator(); it.hasNext();) {
			// This calls WeakRefEntry.equals, which compares the wrapped object by identity.
			if (it.next().equals(o)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns whether this collection is empty. Cleared references will be
	 * removed from the collection, if such references are found. Cleanup takes
	 * place before the check is carried out.
	 * 
	 * @return reult of the <code>isEmpty</code> invocation after cleanup
	 */
	public boolean isEmpty() {
		cleanup();
		return coll.isEmpty();
	}

	/**
	 * Removes an object from this collection and thus removes the weak
	 * reference wrapping the object. Works only, if the object has not been
	 * garbage collected.
	 * <p>
	 * Cleared references will be removed from the collection, if such references
	 * are found. Cleanup takes place before the removal is carried out.
	 * 
	 * @param o
	 * @return <code>true</code>, if <code>o</code> has been found and removed
	 */
	public boolean remove(Object o) {
		cleanup();
		if (!contains(o)) {
			return false;
		}
		Iterator it = coll.iterator();

		while (it.hasNext()) {
			WeakRefEntry entry = (WeakRefEntry) it.next();
			if (entry.equals(o)) {
				// The entry is removed through its own equals, which matches itself.
				this.coll.remove(entry);
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates an array of the objects wrapped by the entries of this collection.
	 * Implictly calls <code>cleanup</code> and takes place after the cleanup.
	 * 
	 * @return array of objects
	 */
	public Object[] toArray() {
		cleanup();

		int length = coll.size();
		WeakRefEntry[] entries =
				(WeakRefEntry[]) coll
						.toArray(new WeakRefEntry[length]);
		Object[] arr = new Object[length];
		for (int i = 0; i < entries.length; i++) {
			// An entry cleared after cleanup yields null in the returned array.
			arr[i] = entries[i].get();
		}
		return arr;
	}

	/**
	 * Creates an iterator for the contents of the collection. Cleared references
	 * will be removed from the collection, if such references are found. Cleanup
	 * will take place before the check is carried out by creation of the content
	 * array.
	 * 
	 * @return <code>Iterator</code> based on a copy
	 */
	public Iterator iterator() {
		// The iterator works on a snapshot array, so later changes to the collection are not seen
		// and remove is unsupported.
		return Arrays.asList(toArray()).iterator();
	}

	/**
	 * Returns the number of elements in the collection. Cleared references will
	 * be removed from the collection, if such references are found. Cleanup
	 * takes place before the count is returned.
	 * 
	 * @return size of the list after cleanup
	 */
	public int size() {
		cleanup();
		return coll.size();
	}

	/**
	 * 
	 * An element of a <code>WeakReferenceCollection</code> wrapping an
	 * object reference.
	 * 
	 */
	public static class WeakRefEntry extends WeakReference {

		/**
		 * Creates a <code>WeakRefEntry</code>.
		 * 
		 * @param referent
		 * @param q
		 */
		public WeakRefEntry(Object referent, ReferenceQueue q) {
			super(referent, q);
		}

		/**
		 * Returns whether this object equals the specified object. This allows
		 * comparison with the wrapped object itself, so the relation is not
		 * <i>symmetric</i>.
		 * 
		 * @return <code>true</code> if <code>other</code> is this entry, or if
		 *         <code>other</code> is not a <code>WeakRefEntry</code> and is
		 *         identical to the wrapped object
		 * @see Object#equals(Object)
		 */
		public boolean equals(Object other) {

			if (this == other) {
				return true;
			}
			// Entries are equal only when identical; a plain object is equal when it is the
			// wrapped referent itself.
			return (other instanceof WeakRefEntry) ? this == other : get() == other;
		}

		/**
		 * Returns the hash code of the wrapped object.
		 * 
		 * @see java.lang.Object#hashCode()
		 * @see java.lang.ref.WeakReference#get()
		 */
		public int hashCode() {

			// Once the referent is cleared, get returns null and this call throws a
			// NullPointerException.
			return get().hashCode();
		}

	}

}
