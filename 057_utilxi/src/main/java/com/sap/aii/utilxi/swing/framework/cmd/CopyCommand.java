/*
 * Copies from the currently focused Swing component to the clipboard by invoking that component's
 * own "copy-to-clipboard" action. Enabling follows ClipboardTest.canCopy on the focused component.
 */
package com.sap.aii.utilxi.swing.framework.cmd;

import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.toolkit.ClipboardTest;
import com.sap.aii.utilxi.swing.toolkit.FocusController;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JComponent;

public class CopyCommand extends Command {

  public CopyCommand() {
    super( ToolkitIcons.COPY,
           RB_commands.T_CMD_CBCOPY.toString(),
           RB_commands.D_CMD_CBCOPY.toString(),
           "control C");
    setScope((short) 2);
  }

  public boolean isEnabled() {
    Component c = FocusController.getInstance().getFocusedComponent();
    return ClipboardTest.canCopy(c);
  }

  public void execute() throws ExecuteException {
    
    Component c = FocusController.getInstance().getFocusedComponent();
    
    // A null focus fails instanceof as well, so it also ends in ExecuteException.
    if (c instanceof JComponent) {
      
      JComponent jco = (JComponent) c;
      Action a = jco.getActionMap().get("copy-to-clipboard");
      // A JComponent without this action is left untouched, and no error is raised.
      if (a != null) {
        a.actionPerformed(null);
      }
      
    } else {
      throw new ExecuteException(RB_commands.NOT_A_JCOMPONENT);
    }
  }
}
