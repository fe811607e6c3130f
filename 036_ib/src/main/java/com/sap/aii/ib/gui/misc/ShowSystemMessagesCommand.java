package com.sap.aii.ib.gui.misc;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

/**
 * Button and Menu Command class for a menu button in the application.
 * Shows system messages.
 */

public class ShowSystemMessagesCommand extends Command {

    /**
     * Uses the shared prefix from RB_appl so this command's keys resolve in the same bundle.
     */
    private static final String RB = RB_appl.RB;

    public ShowSystemMessagesCommand() {
        super(ToolkitIcons.RECEIVED_SYSTEM_MSG, BabelMessage.createString(RB + RB_appl.KEY_T_CMD_SHOWSYSMSG, new Object[0]),
                BabelMessage.createString(RB + RB_appl.KEY_D_CMD_SHOWSYSMSG, new Object[0]));

        this.setScope((short) 0);
    }

    public void execute() {
        // Showing messages triggers an immediate poll rather than opening a list of its own.
        SystemMessagePoller.doPoll();
    }
}
