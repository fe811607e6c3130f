/*
 * Closes every open document container by running a new CloseContainerCommand on each one in turn,
 * so each container goes through its own save prompt. Whether the command is enabled is decided by
 * CloseAllEnabler.
 */
package com.sap.aii.utilxi.swing.framework.cmd;

import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.enabler.CloseAllEnabler;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

public class CloseAllCommand extends Command {

  public CloseAllCommand() {
    super(ToolkitIcons.XI_CLOSE_ALL,
          RB_commands.T_CMD_CLOSEALL.toString(),
          RB_commands.D_CMD_CLOSEALL.toString());
    setScope((short) 4);
    setEnabler(new CloseAllEnabler());
  }

  public void execute() throws ExecuteException {

    DocumentContainer[] containers = getApplication().getDocumentContainers();
        
    for (DocumentContainer dc : containers) {
      dc.execute( new CloseContainerCommand() );
    }
  }
}
