package com.sap.aii.ib.gui.xmleditor.doc.api;

public interface IDocSchemaListener {
	

    /**
     * Called after the document content has changed and before the editor commit notification.
     */
    public void schemaChanged(ADocSchema source);
    
    /**
     * Events when editable changes
     * @param document document whose editable state changed
     */
    public void editableChanged(ADocSchema document);
}
