package com.sap.aii.utilxi.core.collections;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.NoSuchElementException;

/**
 * A list in insertion order whose elements are also hashed, so that
 * {@link #contains(Object)} and {@link #remove(Object)} take constant time.
 * An element is held once; adding it again leaves it at its place.
 *
 * @param <E> element type
 */
public class HashedLinkedList<E> extends AbstractCollection<E> {

    /**
     * The LinkedHashSet gives both insertion order and hashing, and adding an element again does
     * not move it.
     */
    private final LinkedHashSet<E> elements = new LinkedHashSet<E>();

    public boolean add(E e) {
        return elements.add(e);
    }

    public boolean remove(Object o) {
        return elements.remove(o);
    }

    public boolean contains(Object o) {
        return elements.contains(o);
    }

    /**
     * Removes and returns the oldest element.
     * @return the first element
     * @throws NoSuchElementException if the list is empty
     */
    public E removeFirst() {
        Iterator<E> it = elements.iterator();
        // On an empty list the iterator throws NoSuchElementException.
        E first = it.next();
        // Removing through the iterator takes out the oldest element in constant time.
        it.remove();
        return first;
    }

    public Iterator<E> iterator() {
        return elements.iterator();
    }

    public int size() {
        return elements.size();
    }

    public void clear() {
        elements.clear();
    }
}
