package com.sap.aii.ib.gui.xmleditor.doc.api;

/**
 * Интерфейс слушателя, который работает с рутом дерева
 */
public interface ITreeDocListener
{
    /**
     * Вызывается перед заменой рут-узла.
     */
    public void beforeRootReplace();
    
    /**
     * Called after the root node is replaced.
     */
    public void afterRootReplace();
    
    
}
