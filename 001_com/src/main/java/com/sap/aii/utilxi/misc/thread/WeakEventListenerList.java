package com.sap.aii.utilxi.misc.thread;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.Iterator;
import java.util.List;

/**
 * A list of event listeners by listener type that holds the listeners weakly,
 * so a listener nobody else refers to any more drops out of the list.
 */
public class WeakEventListenerList {

    /** Entries: listener type and weak reference to the listener. */
    private final List entries = new ArrayList();

    private static final class Entry {
        final Class type;
        final WeakReference listener;

        Entry(Class type, EventListener l) {
            this.type = type;
            // Only the listener is held weakly. The type Class is held strongly by the entry.
            this.listener = new WeakReference(l);
        }
    }

    /**
     * Adds a listener of a type.
     * @param t the listener type
     * @param l the listener, null is ignored
     */
    public synchronized void add(Class t, EventListener l) {
        if (l == null) {
            return;
        }
        // This check at add time ensures the typed array built in getListeners can hold every
        // entry of that type.
        if (!t.isInstance(l)) {
            throw new IllegalArgumentException("Listener " + l + " is not of type " + t);
        }
        entries.add(new Entry(t, l));
    }

    /**
     * Removes a listener of a type (and all listeners gone meanwhile).
     * @param t the listener type
     * @param l the listener
     */
    public synchronized void remove(Class t, EventListener l) {
        for (Iterator it = entries.iterator(); it.hasNext();) {
            Entry e = (Entry) it.next();
            Object o = e.listener.get();
            // Types are compared by identity, so removing under a supertype leaves listeners added
            // under a subtype. Every matching entry goes, so a listener added twice is removed in
            // one call.
            if (o == null || (e.type == t && o == l)) {
                it.remove();
            }
        }
    }

    /**
     * Returns the listeners of a type still alive.
     * @param t the listener type
     * @return the listeners, in the order they were added
     */
    public synchronized EventListener[] getListeners(Class t) {
        List result = new ArrayList();
        for (Iterator it = entries.iterator(); it.hasNext();) {
            Entry e = (Entry) it.next();
            Object o = e.listener.get();
            if (o == null) {
                it.remove();
            } else if (e.type == t) {
                result.add(o);
            }
        }
        // Array.newInstance creates an array of type t, so callers can cast the result, for
        // example to ChangeListener[].
        return (EventListener[]) result.toArray((EventListener[]) Array.newInstance(t, result.size()));
    }

    /**
     * Returns the number of listeners still alive.
     * @return the count
     */
    public synchronized int getListenerCount() {
        int n = 0;
        for (Iterator it = entries.iterator(); it.hasNext();) {
            // Counts live listeners of all types. Unlike getListeners, it removes no cleared
            // entries.
            if (((Entry) it.next()).listener.get() != null) {
                n++;
            }
        }
        return n;
    }
}
