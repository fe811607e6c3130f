/*
 * Abstract base that fixes the icon, texts, the Ctrl+D accelerator and the scope for delete
 * commands. Subclasses supply both the enabling test and the deletion itself.
 */
package com.sap.aii.utilxi.swing.framework.cmd;

import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

public abstract class DeleteCommand extends Command {

  public DeleteCommand() {
    super( ToolkitIcons.DELETE,
           RB_commands.T_CMD_DELETE.toString(),
           RB_commands.D_CMD_DELETE.toString(),
           "control D");
    
    setScope((short) 2);
  }

  public abstract boolean isEnabled();
  
  public abstract void execute() throws ExecuteException;
  
}
