/*
 * Holds pending work items on a last-in, first-out stack, with a set recording every item ever
 * queued, and every method locks on this queue. When duplicates are off, push checks that set, and
 * pop never clears it, so an item is queued at most once for the queue's life.
 */
package com.sap.aii.utilxi.misc.api;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;

/**
 * A work queue.
 */
public class WorkQueue {

    private Stack stack = new Stack();

    private Set objects = new HashSet();

    private boolean allowDuplicates;

    /**
     * Creates a new work queue.
     * 
     * @param allowDuplicates
     *            if set to <code>false</code> duplicate entries are not added
     *            to the queue
     */
    public WorkQueue(boolean allowDuplicates) {
        this.allowDuplicates = allowDuplicates;
    }

    public synchronized void addAll(Collection c) {
        if (!allowDuplicates) {
            for (Iterator i = c.iterator(); i.hasNext();) {
                push(i.next());
            }
        } else {
            // Duplicates are allowed here, so both collections take the whole batch at once.
            objects.addAll(c);
            stack.addAll(c);
        }
    }

    public synchronized void push(Object obj) {
        if (allowDuplicates || !objects.contains(obj)) {
            objects.add(obj);
            stack.push(obj);
        }
    }

    public synchronized Object pop() {
        // Returns the newest item. On an empty queue, Stack throws EmptyStackException.
        return stack.pop();
    }

    public synchronized int size() {
        return stack.size();
    }

    public synchronized boolean isEmpty() {
        return stack.isEmpty();
    }

}
