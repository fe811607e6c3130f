package com.sap.aii.utilxi.swing.framework.cmd;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

/**
 * Command: Sets the edit mode.
 */
public class SetEditModeCommand extends Command {
    private static final Logger log = Logger.getLogger(SetEditModeCommand.class.getName());

    public SetEditModeCommand() {
        super(ToolkitIcons.CHANGE, RB_commands.T_CMD_SETEDITMODE.toString(), RB_commands.D_CMD_SETEDITMODE.toString());
        setScope((short) 2);
    }

    public boolean isEnabled() {
        DocumentContainer dc = getTargetDC();
        if (dc == null)
            return false;
        Document doc = dc.getDocument();
        if (doc == null)
            return false;
        if (!doc.isEditable())
            return false;
        return doc.isDisplayMode();
    }

    /**
     * Only editable documents in display mode switch; every other case returns quietly.
     */
    public void execute() throws ExecuteException {
        DocumentContainer dc = getTargetDC();
        if (dc == null)
            return;
        Document doc = dc.getDocument();
        if (doc == null)
            return;
        if (!doc.isEditable())
            return;

        if (!doc.isDisplayMode())
            return;

        if (log.isLoggable(Level.DEBUG))
            log.debug("SetEditMode '" + doc.getDocumentKey() + "'");

        // call "beforeEdit" on the document
        doc.beforeEdit();

        // save the visual state of the container 
        dc.backupVisualState(1);

        // switch the container to edit mode
        dc.setDisplayMode(false);

        // initialize the document view according to the data in the document
        dc.getView().initFromDocument();
		// Unlike SaveCommand and SetDisplayModeCommand, this calls the overload that takes no
		// argument.
		dc.getView().initFromCMDataHandler();

        // restore the former visual state of the container.
        dc.restoreVisualState(1);

    }
}
