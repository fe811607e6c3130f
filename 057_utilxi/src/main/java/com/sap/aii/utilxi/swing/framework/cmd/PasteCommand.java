/*
 * Pastes the clipboard into the component that currently holds focus, using that component's own
 * paste-from-clipboard action; ClipboardTest decides enabling for the same focused component.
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

/**
 * Receives the content from the Clipboard and pastes it into the currently focused component.
 * Disabled, if the focused component cannot accept a paste.
 */
public class PasteCommand extends Command
{
  public PasteCommand() {
    super(ToolkitIcons.PASTE, RB_commands.T_CMD_CBPASTE.toString(),
        RB_commands.D_CMD_CBPASTE.toString(), 
        "control V");
    setScope((short) 2);
  }

  public boolean isEnabled() {
    Component c = FocusController.getInstance().getFocusedComponent();
    return ClipboardTest.canPaste(c);
  }

  public void execute() throws ExecuteException {
    // Paste-Aktion ausfuehren
    Component c = FocusController.getInstance().getFocusedComponent();
    if (c instanceof JComponent) {
      JComponent jco = (JComponent)c;
      // The action is looked up by key in the component's ActionMap; if none is registered,
      // nothing happens and no error is raised.
      Action a = jco.getActionMap().get("paste-from-clipboard");
      if (a != null) {
        a.actionPerformed(null);
      }
    }
    else {
      // Only a focused component that is not a JComponent, including no focused component at all,
      // raises ExecuteException.
      throw new ExecuteException(RB_commands.NOT_A_JCOMPONENT);
    }
  }
}
