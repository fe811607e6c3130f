package com.sap.aii.utilxi.swing.toolkit;

import javax.swing.event.ChangeListener;

/** Something that tells change listeners of its changes. */
public interface IChangeListenerHolder {
    /**
     * The listener is told of each change made after it was added.
     */
    void addChangeListener(ChangeListener l);

    void removeChangeListener(ChangeListener l);
}
