/*
 * Callbacks around a text replacement and for editable-state changes.
 */
package com.sap.aii.ib.gui.xmleditor.doc.api;

public interface ITextDocListener
{
    public void beforeReplace();
    
    public void afterReplace();
    
    public void editableChanged();
}
