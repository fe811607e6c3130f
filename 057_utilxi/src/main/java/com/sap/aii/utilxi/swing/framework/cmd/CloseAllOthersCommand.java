/*
 * Closes every document container except the target one, running a fresh CloseContainerCommand on
 * each of the others. Enabling is left to CloseAllOtherEnabler.
 */
package com.sap.aii.utilxi.swing.framework.cmd;

import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.enabler.CloseAllOtherEnabler;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

public class CloseAllOthersCommand extends Command {

  public CloseAllOthersCommand() {
    super(ToolkitIcons.XI_CLOSE_ALL,
          RB_commands.T_CMD_CLOSEALL_OTHER.toString(),
          RB_commands.D_CMD_CLOSEALL_OTHER.toString());
    setScope((short) 4);
    setEnabler(new CloseAllOtherEnabler());
  }

  public void execute() throws ExecuteException {

    DocumentContainer targetDc = getTargetDC();
    DocumentContainer dc;
    
    DocumentContainer[] containers = getApplication().getDocumentContainers();

    for (int i = 0; i < containers.length; i++) {
      dc = containers[i]; 
      // The target is matched with equals rather than ==, so the comparison follows
      // DocumentContainer's own notion of equality.
      if (!dc.equals(targetDc)) {
        dc.execute( new CloseContainerCommand() );
      }
    }
  }
}
