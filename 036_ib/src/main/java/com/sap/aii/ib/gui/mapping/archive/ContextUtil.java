package com.sap.aii.ib.gui.mapping.archive;

import com.sap.aii.ib.bom.mapping.Archive;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.View;

/**
 * Static helpers that look up the target document container of an execution context. Each getter
 * returns null when the container or a document of the expected type is missing.
 */
class ContextUtil {

    private ContextUtil() {

    }

    /**
     * Gets the Archive object from the document.
     * 
     * @param context Execution context
     * @return Archive null if the document or the archive object does not exist
     */
    static Archive getArchive(IExecutionContext context) {

        Document doc = getDocument(context);
        if (doc == null) {
            return null;
        }

        // A document of another type is treated the same as no document at all.
        if (!(doc instanceof ArchiveDocument)) {
            return null;
        }

        ArchiveDocument archivedoc = (ArchiveDocument)doc;

        return archivedoc.getArchive();
    }

    /**
     * Gets document from context.
     * 
     * @param context IExecutionContext execution context
     * @return Document document from context
     */
    static Document getDocument(IExecutionContext context) {

        // A null context is a caller error and is thrown as such. A context that has no target
        // container is treated as normal and returns null.
        if (context == null) {
            throw new InvalidArgumentException("context", "null");
        }

        DocumentContainer docCon = context.getTargetDC();
        if (docCon == null) {
            return null;
        }

        return docCon.getDocument();
    }

    /**
     * Gets the archive document.
     * 
     * @param context Execution context
     * @return ArchiveDocument
     */
    static ArchiveDocument getArchiveDocument(IExecutionContext context) {

        Document doc = getDocument(context);
        if (doc == null) {
            return null;
        }

        if (!(doc instanceof ArchiveDocument)) {
            return null;
        }

        return (ArchiveDocument)doc;
    }

    /**
     * Gets the view from the context. View is contained in the document container.
     * 
     * @param context IExecutionContext execution context
     * @return View
     */
    static View getView(IExecutionContext context) {

        if (context == null) {
            throw new InvalidArgumentException("context", "null");
        }

        DocumentContainer docCon = context.getTargetDC();
        if (docCon == null) {
            return null;
        }

        return docCon.getView();
    }

    /**
     * Refreshes the view.
     * 
     * @param context Execution context
     */
    static void refreshView(IExecutionContext context) {
        View view = getView(context);
        if (view != null) {
            view.refresh();
        }
    }

    static ArchiveView getArchiveView(IExecutionContext context) {

        View view = getView(context);
        // instanceof is false for null, so a missing view also returns null here without a
        // separate check.
        if (!(view instanceof ArchiveView)) {
            return null;
        }

        return (ArchiveView)view;
    }
}
