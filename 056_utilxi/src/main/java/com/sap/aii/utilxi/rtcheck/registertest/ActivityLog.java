/*
 * Keeps an ordered, serializable list of activity entries by forwarding each call to an internal
 * LinkedList. Entries stay in insertion order, so iteration and get(index) return them in the
 * order they were added.
 */
package com.sap.aii.utilxi.rtcheck.registertest;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

public class ActivityLog implements Serializable {
    private LinkedList logList = new LinkedList();

    public ActivityLog() {
        super();
    }

    public boolean add(ActivityLogEntry logEntry) {
        return logList.add(logEntry);
    }

    public boolean add(String message, ActivityLogEntry.EntryType entryType) {
        // Builds the entry from a message and type so callers need not create one.
        return logList.add(new ActivityLogEntry(message, entryType));
    }

    public ActivityLogEntry get(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size()-1.
        return (ActivityLogEntry) logList.get(index);
    }

    public int size() {
        return logList.size();
    }

    public boolean isEmpty() {
        return logList.isEmpty();
    }

    public boolean contains(Object o) {
        return logList.contains(o);
    }

    public Iterator iterator() {
        return logList.iterator();
    }

    public Object[] toArray() {
        return logList.toArray();
    }

    public Object[] toArray(final Object[] objects) {
        return logList.toArray(objects);
    }

    public boolean remove(Object o) {
        return logList.remove(o);
    }

    public void clear() {
        logList.clear();
    }

    public String toString() {
        return logList.toString();
    }
}
