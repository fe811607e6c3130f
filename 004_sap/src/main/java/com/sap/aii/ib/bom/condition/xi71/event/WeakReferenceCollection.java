package com.sap.aii.ib.bom.condition.xi71.event;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Implementation similar to {@link java.util.Collection}
 * holding its elements through weak references and comparing them by identity.
 */
public class WeakReferenceCollection {
    
    /**
     * Implementation class for weak reference collection entries.
     */
    public static class WeakRefEntry extends WeakReference {

        /**
         * Constructor.
         * @param referent Referent to be made weakly-reachable.
         * @param q The queue with which the reference is to be registered, or  <code>null</code> if registration is not required.
         */
        public WeakRefEntry(Object referent, ReferenceQueue q) {
            super(referent, q);
        }

        /**
         * Overrides the <code>equals</code> operator since we want <code>equals</code> to return truth if the
         * referent is the given object and not only the WeakRefEntry itself. This method is also called via
         * <code>Collection.contains</code>.
         * @see java.lang.Object#equals(java.lang.Object)
         */
        public boolean equals(Object arg0) {
            if (this == arg0) return true;
            if (arg0 instanceof WeakRefEntry) {
                return this==arg0;
            } else {
                // An entry equals a non-entry object only when its referent is that very object,
                // so matching is by identity; two different entries are never equal.
                return this.get() == arg0;
            }
        }

        /**
         * @see java.lang.Object#hashCode()
         */
        public int hashCode() {
            // After the referent has been collected, get() returns null and this throws a
            // NullPointerException.
            return this.get().hashCode();
        }
        
        
    }

    // end of class WeakRefEntry
    
    /** the internal collection saving all weak references*/
    private Collection coll = new Vector();
    /** a reference queque */
    private ReferenceQueue queue = new ReferenceQueue();

    /**
     * Removes automatically collected <code>WeakRefEntry</code> entries
     * from our collection.
     */
    private void cleanup() {
        // The queue holds entries whose referents have been collected, and each one is removed
        // from the list by identity through equals.
        WeakReference wr= (WeakReference) queue.poll();
        while (wr != null) {
            coll.remove(wr);
            wr = (WeakReference) queue.poll();
        }
    }
    
    /**
     * Ensures that this collection contains the specified element (optional operation).
     * Executes a cleanup as the first operation.
     * @param o The element whose presence in this collection is to be ensured.
     * @return <code>true</code> if the element has been added, <code>false</code> if the element is already contained.
     */
    public boolean add(Object o) {
        cleanup();
        // A duplicate is rejected by identity, so adding the same object twice leaves one entry
        // and returns false.
        if (contains(o)) {
            return false;
        }
        return coll.add(new WeakRefEntry(o, queue));
    }

    /**
     * Removes all of the elements from this collection (optional operation).
     * Re-creates the ReferenceQueue.
     */
    public void clear() {
        coll.clear();
        // A fresh queue is used because entries for the old queue may still be enqueued later, and
        // they must not trigger removals in the new list.
        queue = new ReferenceQueue();
    }

    /**
     * Returns a boolean value indicating whether there is an entry in the collection
     * referring to the given object.
     * Executes a cleanup as the first operation.
     * @param o The element whose presence in this collection is to be tested.
     * @see WeakReferenceCollection.WeakRefEntry#equals(Object)
     */
    public boolean contains(Object o) {
        // A null is never stored, so it is never reported as contained.
        if (o == null) {
            return false;
        }
        
        cleanup();
        Iterator it = coll.iterator();
        while (it.hasNext()) {
            if (it.next().equals(o))
                return true;
        }
        return false;
    }

    /**
     * Returns <code>true</code> if this collection contains no elements.
     * Executes a cleanup as the first operation.
     */
    public boolean isEmpty() {
        cleanup();
        return coll.isEmpty();
    }

    /**
     * Removes a single instance of the specified element from this collection, if it is present.
     * Executes a cleanup as the first operation.
     * @param o The element to be removed from this collection, if present.
     * @return <code>true</code> if the collection contained the specified  element.
     */
    public boolean remove(Object o) {
        cleanup();
        // When the object is not present this returns false at once, without walking the list a
        // second time.
        if (!contains(o)) {
            return false;
        }
        Iterator it = coll.iterator();
        while (it.hasNext()) {
            WeakRefEntry entry = (WeakRefEntry)it.next();
            if (entry.equals(o)) {
                coll.remove(entry);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an array containing all of the elements in this collection.
     * Executes a cleanup as the first operation.
     * @return An array containing all of the elements in this collection.
     */
    public Object[] toArray() {
        cleanup();
        int length = coll.size();
        WeakRefEntry[] entries = (WeakRefEntry[])coll.toArray(new WeakRefEntry[length]);
        Object[] arr = new Object[length];
        for (int i = 0; i < entries.length; i++) {
            // A referent collected after cleanup ran can still come back as null here, so callers
            // may see null elements.
            arr[i] = entries[i].get();
        }
        return arr;
    }
    
    /**
     * Returns an iterator over the elements in this collection.
     * Executes a cleanup as the first operation.
     * @return An iterator over the elements in this collection
     */
    public Iterator iterator() {
        // The iterator walks a snapshot array, so calling remove on it or changing this collection
        // does not affect the other.
        return Arrays.asList(toArray()).iterator();
    }

    /**
     * Returns the number of elements in this collection.
     * Executes a cleanup as the first operation.
     * @return The number of elements in this collection.
     */
    public int size() {
        cleanup();
        return coll.size();
    }
}
