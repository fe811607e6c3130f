/*
 * Keeps one shared, lazily created registry of EditorFrameworkListener objects. getInstance is
 * synchronized, so concurrent first calls still create only one instance. Listeners join and leave
 * through addListener and removeListener, and each fire method calls the matching callback on
 * every registered listener before logging a debug line.
 */
package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.core.collections.WeakHashSet;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.Collections;
import java.util.Set;

/**
 * This class maintains a list of registered listeners that are notified
 * when the Editor panel is opened or closed
 */
public class EditorFrameworkSupport {
    private static final Logger log = Logger.getLogger(EditorFrameworkSupport.class.getName());
    /**
     * Synchronized wrapper around a WeakHashSet; add and remove ignore null and check membership
     * first, so a listener is held at most once.
     */
    private final Set<EditorFrameworkListener> listenerList = Collections.synchronizedSet(new WeakHashSet());
    private static EditorFrameworkSupport support = null;

    public static synchronized EditorFrameworkSupport getInstance() {
        if (support == null) support = new EditorFrameworkSupport();
        return support;
    }

    private EditorFrameworkSupport() {
    }

    public void addListener(EditorFrameworkListener l) {
        if ((l != null) && (!listenerList.contains(l))) listenerList.add(l);
    }

    public void removeListener(EditorFrameworkListener l) {
        if ((l != null) && (listenerList.contains(l))) listenerList.remove(l);
    }

    public void fireEditorPanelOpened() {
        for (EditorFrameworkListener listener : listenerList) listener.editorPanelOpened();
        log.debug("Editor Opened");
    }

    public void fireEditorPanelClosed() {
        for (EditorFrameworkListener listener : listenerList) listener.editorPanelClosed();
        log.debug("Editor Closed");
    }
}
