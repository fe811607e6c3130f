package com.sap.aii.utilxi.swing.framework;

/**
 * Callback interface notified by EditorFrameworkSupport.
 */
public interface EditorFrameworkListener {
    /**
     * Editor panel opened 
     */
    public void editorPanelOpened();

    /**
     * Editor panel closed 
     */
    public void editorPanelClosed();
}
