/*
 * A menu command that opens a dialog listing an object's version history, either for a reference
 * given at construction or for the document in the target container. execute() chooses the path by
 * whether xiRef is set, and isEnabled makes the same split, so a command built with a reference is
 * always enabled. On the container path, the dialog registers itself on the XiView in its
 * constructor. An already open dialog is focused instead of a second one being created, and a
 * failure while filling a new dialog clears that registration again.
 */
package com.sap.aii.ib.gui.editor.history;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.versioning.history.VersionHistoryException;
import com.sap.aii.ib.gui.editor.XiDocument;
import com.sap.aii.ib.gui.editor.XiView;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.View;

public class HistoryCommand extends Command {

    /**
     * Prefix for resource-bundle keys; each message key is appended to it, as in RB +
     * "T_CMD_HISTORY".
     */
    private static final String RB =
        "com.sap.aii.ib.gui.editor.history.rb_history.";

    /**
     * Fixed reference whose history is shown; null means the command works on the target document
     * container instead.
     */
    private XiReference xiRef;

    public HistoryCommand() {
        super(null,
              BabelMessage.createString(RB + "T_CMD_HISTORY", new Object[0]),
              BabelMessage.createString(RB + "D_CMD_HISTORY", new Object[0]));
        setScope((short) 2);
    }

    public HistoryCommand(XiReference xiRef) {
        super(null,
              BabelMessage.createString(RB + "T_CMD_HISTORY", new Object[0]),
              BabelMessage.createString(RB + "D_CMD_HISTORY", new Object[0]));
        setScope((short) 2);
        this.xiRef = xiRef;
    }

    /**
     * Without a reference, the command is enabled only when the container shows an XiView over an
     * XiDocument that is identifiable and not historic, so no history is offered from a document
     * that already shows a historic version.
     */
    public boolean isEnabled() {
        if (xiRef != null)
            return true;
        DocumentContainer documentContainer = getTargetDC();
        if (documentContainer == null)
            return false;

        View view = documentContainer.getView();
        if (!(view instanceof XiView))
            return false;
        Document doc = documentContainer.getDocument();
        if (doc instanceof XiDocument) {
            if (!((XiDocument) doc).isIdentifiable())
                return false;
            return ((XiDocument) doc).isHistoric() ? false : true;
        } else {
            return false;
        }
    }

    public void executeForXiReference() throws ExecuteException {
        // No view is passed, so this dialog is registered on no view and needs no cleanup on
        // failure.
        HistoryDialog hd = new HistoryDialog(getContext(), null);
        try {
            // The null item makes setXiInfo build the item from the reference to get the caption;
            // any Throwable, runtime errors included, is wrapped.
            hd.setXiInfo(xiRef, null);
            hd.setVisible(true);
        } catch (Throwable th) {
            throw new ExecuteException(th);
        }
    }

    public void executeForDC() throws ExecuteException {
        boolean isError = false;
        DocumentContainer documentContainer = getTargetDC();
        if (documentContainer == null)
            return;

        // The casts here assume the conditions that isEnabled checks.
        XiView view = (XiView) documentContainer.getView();

        if (view.isHistoryDialogOpen()) {
            view.focusHistoryDialog();
            return;
        }

        XiDocument doc =
                (XiDocument) view.getDocument();

        // This constructor calls view.setHistoryDialog(hd), which is why the finally block has to
        // undo it on error.
        HistoryDialog hd = new HistoryDialog(documentContainer, view);
        try {
            hd.setXiInfo((XiReference) doc.getXiItem().getLink(), doc.getXiItem());
            hd.setVisible(true);
        } catch (VersionHistoryException vhex) {
            isError = true;
            throw new ExecuteException(vhex);
        } catch (ResourceException rex) {
            isError = true;
            throw new ExecuteException(rex);
        } finally {
            // Only the two caught exception types set isError; a dialog that was shown stays
            // registered until it is closed.
            if (isError)
                view.setHistoryDialog(null);
        }
    }

    public void execute() throws ExecuteException {
        if (xiRef != null) {
            executeForXiReference();
        } else {
            executeForDC();
        }
    }
}
