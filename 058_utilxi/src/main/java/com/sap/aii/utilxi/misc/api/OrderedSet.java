package com.sap.aii.utilxi.misc.api;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Set-like object that maintains the object insertion order.
 * <p>
 * The functionality of only small subset of class java.util.ArrayList is
 * exposed.
 * </p>
 */
public class OrderedSet extends AbstractSet implements Cloneable,
        Serializable {

    /**
     * Same starting capacity as a default ArrayList.
     */
    private static final int defaultCapacity = 10;

    private ArrayList elements;

    /**
     * Creates a new empty ordered set.
     *  
     */
    public OrderedSet() {
        elements = new ArrayList(defaultCapacity);
    }

    /**
     * Creates a new empty ordered set.
     * 
     * @param initialCapacity
     *            hint for the container's internal default array.
     */
    public OrderedSet(int initialCapacity) {
        elements = new ArrayList(initialCapacity);
    }

    /**
     * Creates an ordered set from an existing collection.
     * 
     * @param initialContents
     *            elements to be added to the set. Equal elements are kept once, in first-seen order.
     */
    public OrderedSet(Collection initialContents) {
        // Copied in order, keeping only the first of any equal elements.
        elements = new ArrayList(initialContents.size());
        for (Iterator it = initialContents.iterator(); it.hasNext();) {
            Object obj = it.next();
            if (!elements.contains(obj)) {
                elements.add(obj);
            }
        }
    }

    /**
     * Creates an ordered set from an existing array. Used mainly internally.
     * 
     * @param internalArray
     *            an array containing the set's members.
     */
    protected OrderedSet(ArrayList internalArray) {
        // Shares the list with the caller; OrderedMap relies on this for its live entry view.
        elements = internalArray;
    }

    /**
     * Gets the set's current size.
     * 
     * @return the number of elements in the set.
     */
    public int size() {
        return elements.size();
    }

    /* (non-Javadoc)
     * 
     * @see java.util.Set#iterator()
     */
    public Iterator iterator() {
        return elements.iterator();
    }

    /* (non-Javadoc)
     * 
     * @see java.util.Set#clear()
     */
    public void clear() {
        elements.clear();
    }

    /* (non-Javadoc)
     * 
     * @see java.util.Set#add(java.lang.Object)
     */
    public boolean add(Object obj) {
        // Linear contains check, so adding n elements costs time proportional to n squared.
        if (elements.contains(obj)) {
            return false;
        } else {
            elements.add(obj);
            return true;
        }
    }

    /**
     * Dumps the set's contents in a newly created set object.
     * 
     * @return clone of the set.
     */
    public Object clone() throws CloneNotSupportedException {
        OrderedSet copy = (OrderedSet) super.clone();
        // Copies only the list; the elements themselves are shared.
        copy.elements = (ArrayList) elements.clone();
        return copy;
    }
}
