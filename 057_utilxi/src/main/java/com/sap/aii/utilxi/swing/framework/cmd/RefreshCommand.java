/*
 * Refresh command whose isEnabled always returns false and whose execute does nothing, so it
 * supplies only its title and description.
 */
package com.sap.aii.utilxi.swing.framework.cmd;

import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;

/**
 * Refresh command; it is always disabled and does nothing.
 */
public class RefreshCommand extends Command
{
  public RefreshCommand() {
    super(null, RB_commands.T_CMD_REFRESH.toString(), 
                RB_commands.D_CMD_REFRESH.toString());
  }

  public boolean isEnabled() {
    return false;
  }

  public void execute() throws ExecuteException {
  }
}
