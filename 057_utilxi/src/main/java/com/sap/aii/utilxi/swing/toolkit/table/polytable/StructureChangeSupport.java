/*
 * Keeps the structure change listeners for one source object and calls them in two rounds. Callers
 * announce a change with fireBeforeStructureChange and fireAfterStructureChange, and each fire
 * builds a new event that names the stored source.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.StructureChangeListener;

import javax.swing.event.EventListenerList;

/** Keeps the structure change listeners of a table model and tells them of a change. */
public class StructureChangeSupport {
    private final Object source;
    private final EventListenerList listeners = new EventListenerList();

    public StructureChangeSupport(Object source) {
        this.source = source;
    }

    public void addStructureChangeListener(StructureChangeListener l) {
        listeners.add(StructureChangeListener.class, l);
    }

    public void removeStructureChangeListener(StructureChangeListener l) {
        listeners.remove(StructureChangeListener.class, l);
    }

    public void fireBeforeStructureChange() {
        StructureChangeEvent e = new StructureChangeEvent(source);
        // getListeners returns a fresh array, so a listener that adds or removes listeners while
        // it is being called changes only later rounds, not this one.
        for (StructureChangeListener l : listeners.getListeners(StructureChangeListener.class)) {
            l.beforeStructureChange(e);
        }
    }

    public void fireAfterStructureChange() {
        StructureChangeEvent e = new StructureChangeEvent(source);
        for (StructureChangeListener l : listeners.getListeners(StructureChangeListener.class)) {
            l.afterStructureChange(e);
        }
    }
}
