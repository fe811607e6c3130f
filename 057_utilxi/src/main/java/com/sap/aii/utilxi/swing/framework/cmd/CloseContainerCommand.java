/*
 * Closes whatever the target container is. For a document container it first closes the attached
 * document through CloseCommand and then removes the container from the window manager. For an
 * activity container it closes its frame instead.
 */
package com.sap.aii.utilxi.swing.framework.cmd;

import com.sap.aii.utilxi.swing.framework.ActivityContainer;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.uniframe.UniFrame;

public class CloseContainerCommand extends Command {

  public CloseContainerCommand() {
    super( ToolkitIcons.CLOSE,
           RB_commands.T_CMD_CLOSE.toString(),
           RB_commands.T_CMD_CLOSE.toString(),
           "control F4");
    setScope((short) 2);
  }

  public boolean isEnabled() {
    // Enabled for any kind of target container, including an empty document container, which
    // CloseCommand itself refuses.
    return (getTargetContainer() != null);
  }

  public void execute() throws ExecuteException {

    DocumentContainer dc = getTargetDC();
    ActivityContainer ac = getTargetAC();
    
    if (dc != null) {
        if( dc.isDocumentAttached() ) {
          dc.execute(new CloseCommand());
        }
        // The attachment is checked again instead of using else, so the container is removed both
        // when nothing was attached and when CloseCommand actually detached the document. It stays
        // if the document is still attached.
        if( !dc.isDocumentAttached() ) {
          getApplication().getWindowManager().removeDocumentContainer(dc);    
        }
    }
    
    else if (ac != null) {
      UniFrame uniFrame = ac.getUniFrame();
      uniFrame.close();
    }
  }
}
