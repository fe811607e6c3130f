/*
 * Groups one paste, one copy and one cut command for a window, and recomputes their enabling
 * whenever focus changes in that window, because all three base their enabled state on the focused
 * component.
 */
package com.sap.aii.utilxi.swing.framework.cmd;

import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.CommandGroup;
import com.sap.aii.utilxi.swing.toolkit.FocusController;

import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class CopyPasteCommandGroup extends CommandGroup implements FocusListener {

  protected Command pasteCmd = null;
  protected Command copyCmd = null;
  protected Command cutCmd = null;

  public CopyPasteCommandGroup(Window w) {
    pasteCmd = new PasteCommand();
    copyCmd = new CopyCommand();
    cutCmd = new CutCommand();
    pasteCmd.setLocalCmdGroup(this);
    // Scope 1 set here replaces the value each command's constructor set, for these grouped
    // instances only.
    pasteCmd.setScope((short) 1);
    copyCmd.setLocalCmdGroup(this);
    copyCmd.setScope((short) 1); 
    cutCmd.setLocalCmdGroup(this);
    cutCmd.setScope((short) 1);
    // Every focus gain or loss in w reaches focusGained or focusLost, and both call
    // updateEnabling.
    FocusController.getInstance().registerListener(w, this); 
  }

  public Command getPasteCommand() {
    return pasteCmd;
  }
  public Command getCopyCommand() {
    return copyCmd;
  }
  public Command getCutCommand() {
    return cutCmd;
  }

  public void focusGained(FocusEvent e) {
    updateEnabling();
  }
  public void focusLost(FocusEvent e) {
    updateEnabling();
  }

  /**
   * Undoes the constructor's registration; it must be passed the same window.
   */
  public void unregisterWindow(Window w) {
    FocusController.getInstance().unregisterListener(w, this); 
  }
}
