package com.sap.aii.utilxi.core.collections;

import com.sap.aii.utilxi.xml.xdom.ListEntriesIterator;
import com.sap.aii.utilxi.xml.xdom.ListEntry;

import java.util.HashMap;
import java.util.Iterator;

/**
 *
 * Map that allows a key to be stored with more than one object.
 * It is not a true Map, since the remove(key) and size() methods don't apply
 * to this map.
 */
public class ComplexMap  extends HashMap {
      
	private static final long serialVersionUID = 420L;

    /**
     * A dummy iterator that is returned for non existing keys.
     * This avoids calling the constructor of an anonymous class
     */
    private static final Iterator EMPTY_ITERATOR = new EmptyIterator();

	/**
	 * Creates an iterator on the entry list for a given key.
	 *
	 * @param key The key object for which an iterator is to be created.
	 * @return returns the iterator object associated with a key
	 */
    public Iterator getObjects(final Object key) {
        final ListEntry l = getList(key);

        // Unknown keys share one stateless empty iterator, so no object is created per call.
        if (l == null)
            return EMPTY_ITERATOR;

        return new ListEntriesIterator(l);
    }

    /**
     * Adds an object to the map.
     *
     * @param key The key object for which an iterator is to be created.
     * @param obj adds the object obj with the key given to the complex map
     */
    public void add(final Object key, final Object obj) {
        ListEntry l = getList(key);

        if (l == null) {                     // first Object with this key
            l = new ListEntry(obj);
            // Each value is a ListEntry chain stored as the map value, so plain Map methods see
            // the chain head rather than the individual objects.
            put(key,l);
        } else {
            l.addAtEnd(obj);
        }
    }

    /**
     * Removes one object from the map.
     * Make sure that this method is called only when no Iterator is around.
     * Otherwise side effect would damage the Iterator !
     *
     * @param key The key object, whose corresponding value to be removed from the
     * complex map
     * @param value the value object, who holds a particular key and value pair.
     */
    public void remove_2(Object key, Object value) {
        ListEntry l = getList(key);

        if (l == null) {                     // no such key
            return;
        }

        // Matching uses reference identity (==), whereas contains uses equals; an object equal to
        // an entry but not the same instance is not removed.
        if (l.getContent() != value) {

            ListEntry help1 = l;                    // remember previous element
            l = l.getNext();          // go to the next element

            while (l != null) {
                if (l.getContent() == value) {
                    // we found the entry we are looking for
                    // remember previous element
                    ListEntry help2 = l;
                    // and link last element with next element
                    help1.setNext(help2.getNext());
                    break;
                } else {
                    help1 = l;               // goto next value
                    l = l.getNext();     // and keep it
                }
            }
        }
        else {                                // remove start value
          l = l.getNext();                    // go to the next element
          // Removing the only entry stores null under the key instead of removing the key, so
          // containsKey stays true while getObjects returns the empty iterator.
          put(key, l);
        }
    }

    /**
     * Removes the object from the map for all keys.
     *
     * @param lis Removes all the key value pairs in complex map.
     *
     */
     public synchronized void removeAll(Object lis) {
        // Iterates the key set while remove_2 may call put for an existing key; put on an existing
        // key does not change the structure of a HashMap, so this iteration is not disturbed.
        Iterator iter = this.keySet().iterator();
        Object item;
        while  (iter.hasNext()) {
            item = iter.next();
            this.remove_2(item, lis);
        }
     }

    /**
     * Returns one list of for a given key.
     *
     * @param key The key object for which the list object is to be retured
     * from the complex map object.
     */
    public ListEntry getList(Object key) {
       return (ListEntry) this.get(key);
    }

    /**
     * Checks if the complex map contains a value, given a key and a value.
     *
     * @param key The key object to check in complex map, whether corresponding
     * value is present in it.
     * @param value The value object to check whether it is present in complex
     * map with a corresponding key object.
     * @return true if given value is present in complex map for the key
     * object else false.
     */
    public boolean contains(Object key, Object value) {
        Iterator iter = getObjects(key);
        Object  curValue;
        while  (iter.hasNext()) {
            curValue = iter.next();
            // value must not be null, or a NullPointerException is thrown as soon as the key has
            // an entry.
            if (value.equals(curValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The default empty iterator that is returned for keys without mapping objects
     *
     */
    private final static class EmptyIterator implements Iterator {
        /**
         * Constructor, not public. Instances are accessed via EMPTY_ITERATOR
         */
        private EmptyIterator() {
        }
        
        /**
         * Not supported, always throws an UnsupportedOperationException
         */
        public void remove() {
                throw new UnsupportedOperationException("remove is not supported");
        }
        
        /**
         * Always returns false
         * @return false
         */
        public boolean hasNext() {
                return false;
        }
        
        /**
         * Always returns null
         * @return null
         */
        public Object next() {
                // Returns null instead of throwing NoSuchElementException, which differs from the
                // Iterator contract; callers should rely on hasNext.
                return null;
        }
    }
}
