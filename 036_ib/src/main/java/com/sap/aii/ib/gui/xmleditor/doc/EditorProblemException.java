package com.sap.aii.ib.gui.xmleditor.doc;

import com.sap.aii.ib.gui.xmleditor.doc.api.UIContext;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;

/**
 *
 * <code>EditorProblemException</code> signals that an editor problem occurred.
 * <p>
 * It allows custom resolve mechanisms through an <code>IProblemResolver</code>;
 * without a resolver the problem is cancelled silently.
 */
public class EditorProblemException extends SilentCancellationException{

    private IProblemResolver resolver;

    public EditorProblemException(IProblemResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * With no resolver the problem always ends in a SilentCancellationException; a resolver may
     * resolve quietly or throw one itself.
     */
    public void resolve(UIContext uiContext) throws SilentCancellationException{
        if (resolver != null)
            resolver.resolve(uiContext);
        else
            throw new SilentCancellationException();
    }
}
