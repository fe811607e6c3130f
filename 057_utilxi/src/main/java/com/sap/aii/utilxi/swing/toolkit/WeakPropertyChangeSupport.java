package com.sap.aii.utilxi.swing.toolkit;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tells property change listeners of a source's changes, holding the listeners only weakly: a
 * listener that nothing else holds any more is dropped and keeps no component alive.
 */
public class WeakPropertyChangeSupport {

    private final Object source;
    /**
     * Only weak references are kept, so callers must hold their listener themselves. A lambda
     * passed straight in may be collected at once and never called.
     */
    private final List<WeakReference<PropertyChangeListener>> listeners =
            new ArrayList<WeakReference<PropertyChangeListener>>();

    public WeakPropertyChangeSupport(Object source) {
        this.source = source;
    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        if (listener != null) {
            // Adding the same listener twice gives two calls per change.
            listeners.add(new WeakReference<PropertyChangeListener>(listener));
        }
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        for (Iterator<WeakReference<PropertyChangeListener>> it = listeners.iterator(); it.hasNext();) {
            PropertyChangeListener l = it.next().get();
            // This removes every copy of the listener, and also drops cleared references.
            if (l == null || l == listener) {
                it.remove();
            }
        }
    }

    /** Tells the listeners, unless old and new value are equal and not null. */
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // A null old value always fires, even from null to null.
        if (oldValue != null && oldValue.equals(newValue)) {
            return;
        }
        // Listeners are copied under the lock and called outside it. That way they may add or
        // remove listeners without holding the lock during callbacks.
        List<PropertyChangeListener> current = new ArrayList<PropertyChangeListener>();
        synchronized (this) {
            for (Iterator<WeakReference<PropertyChangeListener>> it = listeners.iterator(); it.hasNext();) {
                PropertyChangeListener l = it.next().get();
                if (l == null) {
                    it.remove();
                } else {
                    current.add(l);
                }
            }
        }
        PropertyChangeEvent event = new PropertyChangeEvent(source, propertyName, oldValue, newValue);
        for (PropertyChangeListener l : current) {
            // Listeners are called on the caller's thread, in the order they were added.
            l.propertyChange(event);
        }
    }
}
