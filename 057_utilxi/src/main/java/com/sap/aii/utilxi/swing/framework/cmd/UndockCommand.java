/*
 * Undocks the target document container through the window manager. It is enabled only while a
 * target container exists and the window manager reports it as docked.
 */
package com.sap.aii.utilxi.swing.framework.cmd;

import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

/**
 * Command: Undocks a docked Document container.
 */
public class UndockCommand extends Command {
  public UndockCommand() {
    super(
      ToolkitIcons.UNDOCK_WINDOW,
      RB_commands.T_CMD_UNDOCK.toString(),
      RB_commands.D_CMD_UNDOCK.toString());
    setScope((short) 2);
  }

  public boolean isEnabled() {
    DocumentContainer dc = getTargetDC();
    if (dc == null)
      return false;
    return getApplication().getWindowManager().isDocked(dc);
  }

  public void execute() {
    // The enabled check is repeated here, so running the command for a missing or undocked
    // container does nothing.
    if (!isEnabled())
      return;
    
    getApplication().getWindowManager().undockDocumentContainer(getTargetDC());
  }

}
