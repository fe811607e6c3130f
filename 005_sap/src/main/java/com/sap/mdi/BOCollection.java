package com.sap.mdi;

import java.util.Iterator;

/**
 * Base of the collections of the business object model (key fields, methods, parameters,
 * exceptions): items kept in order and by upper case name.
 */
public abstract class BOCollection {

    final SmartCollection items = new SmartCollection();

    BOCollection() {
    }

    void add(Object item, String name) {
        // Names are stored upper case, so lookups by name ignore case. A null name stays null.
        items.add(item, name == null ? null : name.toUpperCase());
    }

    Object getItem(int index) {
        return items.getItem(index);
    }

    /**
     * Unlike add and exists, this does not upper-case the name, so callers must pass it upper
     * case.
     */
    Object getItem(String name) {
        return items.getItem(name);
    }

    boolean exists(String name) {
        return items.exists(name == null ? null : name.toUpperCase());
    }

    public int getSize() {
        return items.getSize();
    }

    Iterator getSequentialIterator() {
        return items.getSequentialIterator();
    }

    Iterator getSortedIterator() {
        return items.getSortedIterator();
    }
}
