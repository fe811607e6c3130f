package com.sap.aii.af.sdk.xi.util;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * The PriorityQueue class implements a priority queue of objects.
 * Objects are inserted with enqueue and removed with dequeue
 * according the order of its items (see also Comparable).
 */

public class PriorityQueue implements Cloneable, Serializable {

    /**
     * A binary min-heap stored 1-based in a 0-based array: node k lives at data[k-1], and its
     * children are 2k and 2k+1.
     */
    private Comparable[]       data;
    private int                size;
    private int                capacityIncrement;
    /**
     * When null, elements are ordered by their own compareTo.
     */
    private Comparator         comparator;

    /**
     * Creates a new empty queue.
     *
     * @param initcap  initial capacity
     * @param capinc   capacity increment
     * @param comp a specific comparator
     */

    public PriorityQueue(int initcap, int capinc, Comparator comp) {
        // A negative initcap throws NegativeArraySizeException; 0 is allowed because
        // ensureCapacity then uses cap as the floor.
        data = new Comparable[initcap];
        capacityIncrement = capinc;
        this.comparator = comp;
    }

    /**
     * Creates a new empty queue with the given capacity increment.
     *
     * @param initcap  initial capacity
     * @param capinc   capacity increment
     */

    public PriorityQueue(int initcap, int capinc) {
        this(initcap, capinc, (Comparator)null);
    }

    /**
     * Creates a new empty queue with default capacity increment of 10.
     *
     * @param initcap  initial capacity
     * @param comp a specific comparator
     * @see java.util.Comparator
     */

    public PriorityQueue(int initcap, Comparator comp) {
        this(initcap, 10, comp);
    }

    /**
     * Creates a new empty queue with default capacity increment of 10.
     *
     * @param initcap  initial capacity
     */

    public PriorityQueue(int initcap) {
        this(initcap, 10, (Comparator)null);
    }

    /**
     * Creates an queue with default capacity and default
     * capacity increment.
     */

    public PriorityQueue(Comparator comp) {
        this(10, 10, comp);
    }

    /**
     * Creates an queue with default capacity and default
     * capacity increment.
     */

    public PriorityQueue() {
        this(10, 10, (Comparator)null);
    }

    /**
     * Returns the number of objects in the queue.
     *
     * @return int
     */
    public int size() {
        return size;
    }

    /**
     * Returns the capacity of the queue.
     *
     * @return int
     */
    public int capacity() {
        return data.length;
    }

    /**
     * Returns the comparator used to compare objects.
     *
     * @return a comparator for comparing objects
     */

    public Comparator comparator() {
        return comparator;
    }

    /**
     * Returns if there is any object in the queue.
     *
     * @return boolean    true = queue is empty
     */
    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * Trims the capacity of this queue to be the queue's current size.
     * An application can use this operation to minimize
     * the storage of a queue instance.
     */

    public synchronized void trimToSize() {
        int oldcap = data.length;
        if (size < oldcap) {
            Comparable[] old = data;
            data = new Comparable[size];
            System.arraycopy(old, 0, data, 0, size);
        }
    }

    /**
     * Increases the capacity of this vector, if necessary,
     * to ensure that it can hold at least the number of
     * components specified by the minimum capacity
     * argument.
     * <p>
     * If the current capacity of this vector is less than
     * mincap, then its capacity is increased by replacing
     * its internal array with a new internal array of a
     * larger size. The size of the new internal array will
     * be the old size plus the capacity increment.
     * <p>
     * If the capacity increment is less than or equal to zero,
     * however, the capacity of the vector is doubled each time
     * it needs to grow.
     *
     * @param cap   the desired minimum capacity
     */

    public synchronized void ensureCapacity(int cap) {
        int oldcap = data.length;
        if (cap > oldcap) {
            Comparable[] old = data;
            int newcap = (capacityIncrement > 0) ?
                         (oldcap + capacityIncrement) : (oldcap * 2);
            // Doubling a zero-length array gives 0, so this floor is what lets a queue with
            // capacity 0 grow.
            if (newcap < cap) newcap = cap;
            data = new Comparable[newcap];
            System.arraycopy(old, 0, data, 0, size);
        }
    }

    /**
     * Returns the first component (the item at index <tt>0</tt>) of this
     * queue.
     *
     * @return     the first component of this queue.
     */

    public synchronized Comparable firstElement() {
        if (size == 0) throw new NoSuchElementException("Empty queue");
        // The root of the heap, so this is the smallest element without removing it.
        return data[0];
    }

    /**
     * Adds an item to the queue. The value is wrapped together with
     * its key and ordered according to the key.
     * <p>
     * The capacity of this queue is increased if its
     * size becomes greater than its capacity. If this queue
     * was created with a non-zero capacity increment, the
     * capacity of this queue is increased by that value.
     * Otherwise, the capacity is doubled.
     *
     * @param   key     the key value to enqueue in this queue with
     * @param   value   the value to enqueue in this queue
     */

    public synchronized void enqueue(Comparable key, Object value) {
        enqueue(new ComparableItem(key, value));
    }

    /**
     * Adds an item to the queue. The item <tt>value</tt> is inserted
     * into this queue below all items which are smaller than it
     * according compare().
     * <p>
     * The capacity of this queue is increased if its
     * size becomes greater than its capacity. If this queue
     * was created with a non-zero capacity increment, the
     * capacity of this queue is increased by that value.
     * Otherwise, the capacity is doubled.
     *
     * @param   value   the value to enqueue in this queue
     */

    public synchronized void enqueue(Comparable value) {
        // Sift-up: the new value starts at the last leaf and moves parents down until one is
        // smaller than it.
        ensureCapacity(size + 1);
        data[size] = value;
        size++;
        // move up the queue (see HeapSort)
        int k, kn;
        for (k = size; k > 1; k = kn) {
            // Parent of node k; for example k = 7 gives parent 3, stored at data[2].
            kn = k >> 1;
            // The parent stays put when it compares less than value, so equal elements are moved
            // down and the new value rises above earlier equal ones.
            if (compare(data[kn-1], value) < 0) {
                break;
            }
            data[k-1] = data[kn-1];
        }
        data[k-1] = value;
    }

    /**
     * Removes the object at the head
     * of this queue. If there are no objects to remove
     * this operation throws a NoSuchElementException.
     *
     * @return  the object at the head of this queue.
     * @exception NoSuchElementException Empty queue
     */
    /**
     * Compares with the comparator when one was given, otherwise with compareTo.
     */
    private int compare(Comparable a, Comparable b) {
        return comparator != null ? comparator.compare(a, b) : a.compareTo(b);
    }

    public synchronized Comparable dequeue() {
        if (size == 0) throw new NoSuchElementException("Empty queue");

        Comparable obj = data[0];
        // The last element moves to the root and sifts down; with a single element it overwrites
        // itself and the loop does not run.
        Comparable tmp = data[0] = data[size-1];

        // move down the queue (see HeapSort)
        int k, kn;
        // Only nodes with at least one child are visited; size still counts the moved element, so
        // it can be compared against itself in its old slot.
        for (k = 1; k <= size >> 1; k = kn) {
            kn = k << 1;
            // Picks the smaller child; sift-down uses the comparator when one was given, otherwise
            // compareTo.
            if (kn < size  &&  compare(data[kn-1], data[kn]) > 0) kn++;
            if (compare(data[kn-1], tmp) > 0) break;
            data[k-1] = data[kn-1];
        }
        data[k-1] = tmp;

        // The old last slot keeps its reference after size drops; clear nulls only the live range.
        size--;
        return obj;
    }

    /**
     * Clear all objects in this queue.
     */

    public synchronized void clear() {
        // Nulls the live slots so the queue no longer holds references to removed objects.
        for (int i=0; i < size; i++) data[i] = null;
        size = 0;
    }

    /**
     * Clone this queue.
     *
     * @return            new prioirty list with the same objects
     */

    @Override
    public synchronized Object clone() {
        PriorityQueue q = null;
        try {
            q = (PriorityQueue)super.clone();
            // The clone gets its own array sized to the element count, so dequeuing from it leaves
            // this queue untouched; the elements themselves are shared.
            q.data = new Comparable[size];
            System.arraycopy(data, 0, q.data, 0, size);
        }
        catch (CloneNotSupportedException e) {}
        return q;
    }

    /**
     * Returns an enumeration over the items of the queue,
     * in queue order. The queue itself is not changed.
     *
     * @return        an enumeration of the items in this queue.
     * @see           java.util.Enumeration
     */

    public Enumeration values() {
        // Works on a clone, so each nextElement dequeues from the copy and elements come out
        // smallest first without changing this queue.
        return new ItemEnumerator((PriorityQueue)clone());
    }

    //--- comparables

    /**
     * Comparable class for storing objects in a queue.
     */
    public static class ComparableItem implements Comparable, Serializable {
        Comparable  key;
        Object      value;
        
        public ComparableItem(Comparable key, Object value) {
            this.key   = key;
            this.value = value;
        }
        @Override
        public int compareTo(Object o) { return compareTo((ComparableItem)o);  }
        public int compareTo(ComparableItem o) {
            // Ordering uses only the key; value takes no part in comparison, and a null key throws
            // NullPointerException.
            return key.compareTo(o.key);
        }
        public Comparable getKey()   { return key; }
        public Object getValue() { return value; }
        @Override
        public String toString() { return key.toString() + ':' + value.toString(); }
    }

    //--- enumerators

    static private class ItemEnumerator implements Enumeration {
        PriorityQueue queue;

        ItemEnumerator(PriorityQueue queue) {
            this.queue = queue;
        }

        @Override
        public boolean hasMoreElements() { return !queue.isEmpty(); }
        @Override
        public Object nextElement()      { return queue.dequeue(); }
    }

}
