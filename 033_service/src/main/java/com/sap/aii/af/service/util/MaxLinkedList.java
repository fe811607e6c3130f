package com.sap.aii.af.service.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This list is a linked list with the addition that the maximum number of entries in this list is
 * limited. If there are more elements to be added than the specified limit, then it simply ignores the
 * elements and doesn't throw any exception. If the calling code is not aware of this fact, then there
 * can be problems. This class can be used for keeping track of the last n elements added to the list.
 */

public class MaxLinkedList extends LinkedList
    implements List {
    /**
     * the default maximum number of elements in this list
     */
    public static int DEFAULT_MAX_VALUE = 10;

    /** holds the max entry value for this list */
    private int _max;

    public MaxLinkedList() {
        super();
        _max = DEFAULT_MAX_VALUE;
    }

    /**
     * constructor
     * 
     * @param max
     *            - the maximum size of this list
     */
    public MaxLinkedList(int max) {
        super();
        // throws IllegalArgumentException if max value is less than zero
        if (max < 0) {
            throw new IllegalArgumentException("max has to be >= 0");
        }

        // A max of 0 gives a list that add() and addLast() never grow.
        _max = max;
    }

    /**
     * if the current size is less than the max size, then add this data to the list if the current size is
     * same as the max size then simply ignore this addition and do nothing
     * 
     * @param o
     *            - object to be added at the end of this list
     * @return -
     */
    public boolean add(Object o) {
        boolean result = false;

        // Elements beyond the limit are dropped, not evicted: with max 3 a fourth add() returns
        // false and the list keeps the first three.
        if (this.size() < _max) {
            result = super.add(o);
        }

        return result;
    }

    /**
     * adds the object in the start of this list and if the current size is more than the max size, then
     * remove the last element
     * 
     * @param o
     *            - object to be added at the start of this list
     */
    public void addFirst(Object o) {
        // Unlike add(), insertion at the front always happens and the tail is dropped, so the
        // newest front entries survive.
        super.addFirst(o);
        if (this.size() > _max) {
            this.removeLast(); // removes last element
        }
    }

    /**
     * if the current size is less than the max size, then add at the end of this list if the current size
     * is same as the max size then ignore this and do nothing
     * 
     * @param o
     *            - object to be added at the end of this list
     */
    public void addLast(Object o) {
        if (this.size() < _max) {
            super.addLast(o);
        }
    }

    /**
     * adds an element at the specified position, and to prevent adding more elements than the max size
     * specified, any element beyond the max value is removed
     * 
     * @param index
     *            -
     * @param element
     *            -
     */
    public void add(int index, Object element) {
        // The insert happens first, so an index beyond size() still throws
        // IndexOutOfBoundsException even when the list is full.
        super.add(index, element);
        if (this.size() > _max) {
            this.removeLast(); // removes last element
        }
    }

    /**
     * add all the elements from the specified collection to the list starting from the end of the list
     * 
     * @param c
     *            - specified collection containing the objects to be inserted
     * @return -
     */
    public boolean addAll(Collection c) {
        // Routes through the indexed variant so the same size trimming applies.
        return this.addAll(this.size(), c);
    }

    /**
     * inserts all the elements from the given collection in this list and removes any element after this
     * list goes beyond the max size
     * 
     * @param index
     *            -
     * @param c
     *            - elements to be added
     * @return - true if operation succeeds
     */
    public boolean addAll(int index, Collection c) {
        // if the size of the collection is zero, then return without any processing
        if (c.size() == 0) {
            return false;
        }

        // if the max size for this list is 0, then return without any processing
        if (_max == 0) {
            return false;
        }

        // additions are handled up to the max position, so if the index value
        // goes beyond the max, we return without any processing
        boolean result = false;
        if (index < _max) {
            // With max 3, size 2 and a 4-element collection at index 2, the list briefly holds 6
            // elements and the loop trims back to 3, keeping the first inserted element.
            result = super.addAll(index, c); // add all elements of the collection

            // now we remove elements which we cannot show in this list
            while (this.size() > _max) {
                this.removeLast();
            }
        } else if (index == _max) {
            result = true;

            Iterator iter = c.iterator();
            if (iter.hasNext()) {
                this.add(index, iter.next());
            }
        }

        // An index above max returns false without touching the list.
        return result;
    }

    /**
     * main method to test out ...
     * 
     * @param args -
     */
    public static void main(String[] args) {
        MaxLinkedList l = new MaxLinkedList(3); // create list of max 3 elems
        // Insert test
        l.add("test1");
        l.add("test2");
        l.add("test3");
        l.add("test4");
        write(l.toString()); // test1, test2, test3
        write("------------------------");
        l.addFirst("first");
        write(l.toString()); // first, test1, test2
        write("------------------------");
        l.addLast("last"); // no effect, since list full
        write(l.toString());
        l.removeLast();
        l.addLast("last"); // first, test 1, last
        write(l.toString());
        write("------------------------");
        try {
            l.add(4, "exception");
        } catch (Exception e) {
            write(e.toString()); // IndexOutOfBounds exception
        }
        write("------------------------");
        l.add(3, "after last");
        // Inserted at the end then trimmed, so the list is unchanged.
        write(l.toString()); // no effect, since list full
        l.add(2, "new last");
        write(l.toString()); // first, test1, new last
        l.add(1, "middle");
        l.add(0, "new first");
        write(l.toString()); // new first, first, middle

    } // method main

    /**
     * output for the test messages; the messages are currently discarded
     * 
     * @param s -
     */
    private static void write(String s) {
    }

} // class
