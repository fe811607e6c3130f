package com.sap.aii.af.lib.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This LinkedList imitates an java.util.List interface,
 * except it has a maximum size. It will not exceed a given
 * max number of elements
 */
public class MaxLinkedList
    extends LinkedList
    implements List
{
    public static int DEFAULT_MAX_VALUE = 10;
    
    private int _max;
    
    public MaxLinkedList() {
        _max = DEFAULT_MAX_VALUE;
    }
    
    public MaxLinkedList(int max) {
        
        if (max < 0) {
            
            throw new IllegalArgumentException("max has to be >= 0");
        }
        
        _max = max;
    }
    
    
    /**
     * Add a Object to the list, if the size does not exceed
     * the maximum.
     * @param o the element to add
     *
     * @return boolean true if the size of the list is less max
     */
    public boolean add(Object o) {
        
        boolean result = false;
        
        // Elements past the maximum are dropped and false is returned, not an exception.
        if (size() < _max) {
            
            result = super.add(o);
        }
        
        return result;
    }
    
    
    /**
     * Adds the element in first position. If the list is complete 
     * the last element is removed to have space for the new one
     */
    public void addFirst(Object o) {
                
        // The new element always goes in; the oldest at the end is dropped instead.
        super.addFirst(o);
        
        if (size() > _max) {
            
            removeLast();
        }
    }
    
    
    /**
     * Equivalent to add(). If size is reached, no more elements are added
     * @param o the element to add
     */
    public void addLast(Object o) {
        
        if (size() < _max) {
            
            super.addLast(o);
        }
    }    
    
    /**
     *  When adding add another element the last element of the
     *  list is removed to keep max number. The indexed to be added is not allowed to
     *  exceed list size, or an IndexOutOfBoundsException is thrown
     *
     *  @param index The index where the element is to be added
     *  @param element The element to add
     */
    public void add(int index, Object element) {
    
        // Inserts first, then trims the tail, so inserting at index _max adds and at once removes
        // that same element.
        super.add(index, element);
        
        if (size() > _max) {
            
            removeLast();
        }
    }
    
    
    /**
     * Adds all elements of the collection to this collection at the end of
     * this collection.
     *
     * @param c the elements to add
     *
     * @return true, if one of the elements have been added; false - otherwise
     */ 
    public boolean addAll(Collection c) {
        
        return addAll(size(), c);
    }
    
    
    /**
     * Adds all elements of the given collection to the linked list at the
     * given position.
     * If the position has an index greater than the maximal size, nothing is added.
     * If the position has an index equal to the maximal size and the collection
     * it not empty, then the first element is added at the end. If another elements
     * are in the collection, then they are not added to the list.
     * If the position is less than the maximal size, all of the elements from
     * the collection are added, beginning with this position. If the list is
     * longer than the maximum size, the overhead is removed.
     * 
     * @param index The index where the elements are to be added
     * @param c        The collection with elements to add
     *
     * @return true, if all of the elements (or the first element of the collection)
     *         have been added; false - otherwise
     */ 
    public boolean addAll(int index, Collection c) {
        
        if (c.size() == 0) {
            
            return false;
        }
        
        // With a maximum of 0 nothing can be stored.
        if (_max == 0) {
        
            return false;
        }
        
        boolean result = false;
        
        // Elements spilling past _max are cut off from the end, so later elements of c may be lost
        // though true is returned.
        if (index < _max) {
        
            result = super.addAll(index, c);
            
            //if linked list has now more elements than allowed
            //then reduce the number of elements to maximal number 
            while (size() > _max) {
                
                removeLast();
            }
        }else if (index == _max) {
            
            //only one element is added at the end,
            //max number is not exceeded 
            result = true;
            
            Iterator iter = c.iterator();
            
            //add only one element, but do not check
            //if it is of the same type as the list
            if (iter.hasNext()) {
            
                // With a full list this element is added and then removed again by add(int,
                // Object).
                add(index, iter.next());
            }
        }
        
        return result;
    }
    
    /**
     * Just testing the list
     *
     */
    public static void main(String args[]) {

        MaxLinkedList l = new MaxLinkedList(3); 
        l.add("test1");
        l.add("test2");
        l.add("test3");
        l.add("test4");

        write(l.toString());
        write("------------------------");
        l.addFirst("first");
        write(l.toString());
        write("------------------------");        
        l.addLast("last");
        write(l.toString());
        l.removeLast();
        l.addLast("last");
        write(l.toString());
        write("------------------------");
        try {
            
            l.add(4, "exception");
        }catch (Exception e) {
            
            write(e.toString());
        }
        
        write("------------------------");
        l.add(3, "after last");
        write(l.toString());
        l.add(2, "new last");
        write(l.toString());
        l.add(1, "middle");
        l.add(0, "new first");
        write(l.toString());
    }
    
    private static void write(String s) {
        // output is disabled
    }
}
