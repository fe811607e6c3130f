package com.sap.aii.utilxi.swing.framework.cmd;

import com.sap.aii.utilxi.swing.framework.DCWrapper;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.ToggleCommand;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

/**
 * Command: Toggles the visibility of the protocol area.
 */
public class ToggleProtocolCommand extends ToggleCommand {
    public ToggleProtocolCommand() {
        super(
            ToolkitIcons.TOGGLE_PROTOCOL,
            RB_commands.T_CMD_TOGGLEPROTOCOL.toString(),
            RB_commands.D_CMD_TOGGLEPROTOCOL.toString());
        setScope((short) 2);
    }

    public boolean getToggleState() {
        DocumentContainer dc = getTargetDC();
        if (dc == null)
            return false;
        return dc.isProtocolAreaShown();
    }

    /**
     * Without a container or wrapper the command does nothing.
     */
    public void execute() throws ExecuteException {
        DocumentContainer dc = getTargetDC();
        if (dc == null)
            return;

        // (at execution time) retrieve the dcwrapper from the document container
        // and use it to toggle the protocol area
        DCWrapper dcw = dc.getDCWrapper();
        if (dcw == null)
            return;
        // The wrapper is looked up at execution time rather than kept, so the current one is used.
        dcw.toggleProtocolArea();
    }
}
