package com.sap.aii.utilxi.swing.framework.cmd;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.FrameworkListener;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.View;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

/**
 * Command: Saves the current Document
 */
public class SaveCommand extends Command {
    private static final Logger log = Logger.getLogger(SaveCommand.class.getName());

    public SaveCommand() {
        super(ToolkitIcons.SAVE, RB_commands.T_CMD_SAVE.toString(), RB_commands.D_CMD_SAVE.toString(), "control S");
        setScope((short) 2);
    }

    public boolean isEnabled() {
        DocumentContainer dc = getTargetDC();
        if (dc == null)
            return false;
        Document doc = dc.getDocument();
        if (doc == null)
            return false;
        // Enabled for either kind of change, document data or CM data, matching the check at the
        // start of execute.
        return doc.isModified() || doc.isCMDataModified();
    }

    /**
     * Saves the target container's document when it has changes; returns quietly without a
     * container, document or change, and throws when the document has no identity.
     */
    public void execute() throws ExecuteException {
        // get the doc container and (via its wrapper) the container's model
        DocumentContainer dc = getTargetDC();
        if (dc == null)
            return;
        Document doc = dc.getDocument();
        if (doc == null)
            return;
        // enter the save process only if there is some modification
        if (!(doc.isModified() || doc.isCMDataModified()))
            return;
        // final so that the listener messenger below can access it
        final Application app = getApplication();
        // enter the save process only if the doc is identifiable
        if (doc.isIdentifiable()) {

            // log the save
            final Object key = doc.getDocumentKey();
            if (log.isLoggable(Level.DEBUG))
                log.debug("Save '" + key + "'");

            // trigger backup of the current visual state of the dc.
            dc.backupVisualState(8);

            // The view is fetched only for identifiable documents, since only they are saved.
            View view = dc.getView();

            // transfer potentially modified data from the (document) view
            // to the document object.
            if (doc.isModified())
                view.transferToDocument();

            // Both transfers must run before doc.save(), or the latest edits in the view would not
            // be persisted.
            if (doc.isCMDataModified())
                view.transferToCMDataHandler();

            // Trigger the save action on the document, which may cause a
            // PersistenceException.
            doc.save();

            // initialize the document view and the CMDataHandler view
            // according to the data in the document and reset the modification flags
            if (doc.isModified()) {
                // The flags are cleared only after doc.save() returns, so a PersistenceException
                // from save leaves the document marked modified.
                doc.internalSetModified(false);
                view.initFromDocument();
            }
            if (doc.isCMDataModified()) {
                doc.internalSetCMDataModified(false);
                view.initFromCMDataHandler(true);
            }

            // refresh the view of the document container and restore
            // the former visual state
            dc.refreshView();

            // refresh titles
            dc.refreshTitle();

            // Uses the same event type as the backup above; the two calls must stay paired.
            dc.restoreVisualState(8);

            dc.getDCWrapper().highlight();

            // tell the Framework
            app.notifyFrameworkListeners(new FrameworkListener.Messenger() {
                // The key was captured before the save so that listeners get the key the save was
                // logged under.
                public void notify(FrameworkListener listener) {
                    listener.documentSaved(app, key);
                }
            });

        } else
            throw new PersistenceException(PersistenceException.createMsg_NO_DOCUMENT_IDENTITY());
    }
}
