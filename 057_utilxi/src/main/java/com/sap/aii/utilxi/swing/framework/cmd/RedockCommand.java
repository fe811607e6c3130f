/*
 * Docks the target document container back into the main window; isEnabled is true only when a
 * target exists and is not currently docked.
 */
package com.sap.aii.utilxi.swing.framework.cmd;

import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

/**
 * This Command will reassign a previously undocked document to a document frame.
 */
public class RedockCommand extends Command {

  public RedockCommand() {
    super(ToolkitIcons.REDOCK_WINDOW, RB_commands.T_CMD_REDOCK.toString(),
        RB_commands.D_CMD_REDOCK.toString());
    setScope((short) 2);
  }

  public boolean isEnabled() {
    DocumentContainer dc = getTargetDC();
    if (dc == null) {
      return false;
    }
    return !getApplication().getWindowManager().isDocked(dc);
  }

  public void execute() {
    // execute repeats the isEnabled check, so calling it with no target or an already docked one
    // does nothing.
    if (!isEnabled()) {
      return;
    }
    getApplication().getWindowManager().dockDocumentContainer(getTargetDC());
  }
}
