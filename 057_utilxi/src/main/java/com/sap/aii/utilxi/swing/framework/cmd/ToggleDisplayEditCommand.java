/*
 * Toggle command that switches the target container's document between display and edit mode. It
 * delegates to SetEditModeCommand or SetDisplayModeCommand through the container, so the per-mode
 * checks, save prompts and visual-state handling live in those commands. The toggle state is true
 * while the document is in edit mode.
 */
package com.sap.aii.utilxi.swing.framework.cmd;

import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.ToggleCommand;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

/**
 * Command: Switches a DocumentContainers' view between Display/Change modes.
 */
public class ToggleDisplayEditCommand extends ToggleCommand {
    public ToggleDisplayEditCommand() {
        super(
            ToolkitIcons.TOGGLE_DISPLAY_CHANGE,
            RB_commands.T_CMD_TOGGLEDISPLAYEDIT.toString(),
            RB_commands.D_CMD_TOGGLEDISPLAYEDIT.toString(),
            "control E");
        setScope((short) 2);
    }

    public boolean isEnabled() {
        DocumentContainer dc = getTargetDC();
        if (dc == null)
            return false;
        Document doc = dc.getDocument();
        if (doc == null)
            return false;
        // A document that is not editable can be switched in neither direction.
        if (!doc.isEditable())
            return false;
        // For newly created docs a switch to display mode is not
        // possible by this command
        if (!doc.isDisplayMode())
            if (doc.isCreated())
                return false;
        // Reached for an editable document that is either in display mode, or in edit mode but not
        // newly created (isCreated is false).
        return true;
    }

    public boolean getToggleState() {
        DocumentContainer dc = getTargetDC();
        if (dc == null)
            return false;
        Document doc = dc.getDocument();
        if (doc == null)
            return false;
        return !doc.isDisplayMode(); // returns true if changemode set/active
    }

    public void execute() throws ExecuteException {
        DocumentContainer dc = getTargetDC();
        if (dc == null)
            return;
        Document doc = dc.getDocument();
        if (doc == null)
            return;
            
        // The current mode is read once here. The chosen command runs its own checks again when
        // the container executes it.
        if (doc.isDisplayMode())
            dc.execute(new SetEditModeCommand());
        else
            dc.execute(new SetDisplayModeCommand());
    }
}
