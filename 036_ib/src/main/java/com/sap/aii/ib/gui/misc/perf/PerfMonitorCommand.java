/*
 * Opens a PerfMonitor dialog owned by the context's dialog owner each time the command executes;
 * title and description text come from resource keys under the rb_appl bundle prefix.
 */
package com.sap.aii.ib.gui.misc.perf;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

/**
 * Displays the collected perf statistics.
 * 
 * @see PerfMonitor
 */
public class PerfMonitorCommand extends Command {

    private static final Logger log = Logger.getLogger(PerfMonitorCommand.class.getName());

    private static final String RB = "com.sap.aii.ib.gui.misc.rb_appl.";

    public PerfMonitorCommand() {

        super(ToolkitIcons.SEND_SYSTEM_MSG, BabelMessage.createString(RB + "T_CMD_SENDSYSMSG"),
                BabelMessage.createString(RB + "D_CMD_SENDSYSMSG"));

        setScope((short) 0);

    }

    @Override
    public void execute() {
        // A fresh dialog per execution, so repeated runs can show several monitors at once, each
        // with its own refresh timer.
        final PerfMonitor pm = new PerfMonitor(getContext().getDialogOwner());
        pm.setVisible(true);        
    }

}
