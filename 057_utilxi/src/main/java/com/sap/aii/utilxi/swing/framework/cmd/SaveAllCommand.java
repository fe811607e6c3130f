/*
 * Saves every open document that has unsaved changes by running a SaveCommand in each document
 * container whose document reports isModified. A persistence failure in one container is shown to
 * the user in a dialog, and the loop then moves on to the next container.
 */
package com.sap.aii.utilxi.swing.framework.cmd;

import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.enabler.SaveAllEnabler;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

/**
 * Command: Saves all modified documents.
 */
public class SaveAllCommand extends Command {
    public SaveAllCommand() {
        super(ToolkitIcons.SAVE_ALL, RB_commands.T_CMD_SAVEALL.toString(), RB_commands.D_CMD_SAVEALL.toString());
        setScope((short) 4);
        setEnabler(new SaveAllEnabler());
    }

    public void execute() throws ExecuteException {
        DocumentContainer[] containers = getApplication().getDocumentContainers();
        for (DocumentContainer dc : containers) {
            Document doc = dc.getDocument();
            // Containers without a document are skipped. A document whose only change is in its CM
            // data (isCMDataModified) is not saved by this loop.
            if ((doc != null) && doc.isModified()) {
                try {
                    dc.execute(new SaveCommand());
                } catch (PersistenceException e) {
                    IBMessages.showException(getContext().getDialogOwner(), RB_commands.TITLE_SAVE_PROBLEM.toString(), e);
                }
            }
        }
    }

}
