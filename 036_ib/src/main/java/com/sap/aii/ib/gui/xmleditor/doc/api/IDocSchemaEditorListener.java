package com.sap.aii.ib.gui.xmleditor.doc.api;

/**
     * Interface to listen document source that has changed within custom editor.
     * Custom editor is used to preserve custom content. Listener has no way to
     * intercept custom editor work, but it can be notified via method editor
     * commited that changer will contain no more source of information and id
     * data is required then this listener should store it's content.
     *  
     */
    public interface IDocSchemaEditorListener extends IDocSchemaListener
    {
        /**
         * Called each time document requires that editor information should be
         * lost. This method can be called after editor has been commited and
         * source has been changed outside the editor.
         *  
         */
        public void editorCommited();
    }
