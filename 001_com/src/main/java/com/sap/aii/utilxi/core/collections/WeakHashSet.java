package com.sap.aii.utilxi.core.collections;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A set that holds its elements weakly: an element nobody else refers to
 * any more drops out of the set (like the keys of a {@link WeakHashMap}).
 * Used for listener lists that must not keep their listeners alive.
 *
 * @param <E> element type
 */
public class WeakHashSet<E> extends AbstractSet<E> {

    /**
     * Backed by a WeakHashMap, so elements are compared by equals and hashCode. The size may
     * shrink between calls as elements are collected.
     */
    private final Set<E> elements = Collections.newSetFromMap(new WeakHashMap<E, Boolean>());

    /**
     * Iteration may see fewer elements than an earlier size reported.
     */
    public Iterator<E> iterator() {
        return elements.iterator();
    }

    public int size() {
        return elements.size();
    }

    public boolean add(E e) {
        return elements.add(e);
    }

    public boolean remove(Object o) {
        return elements.remove(o);
    }

    public boolean contains(Object o) {
        return elements.contains(o);
    }

    public void clear() {
        elements.clear();
    }
}
