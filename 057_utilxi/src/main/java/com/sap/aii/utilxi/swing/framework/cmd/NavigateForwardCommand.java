/*
 * Moves the window manager's navigation history one entry forward and activates that document
 * container through its wrapper; enabled only while the target container is active and a forward
 * entry exists.
 */
package com.sap.aii.utilxi.swing.framework.cmd;

import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.WindowManager;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * This class contains the command for Navigation Forward.
 */
public class NavigateForwardCommand extends Command
{
  public NavigateForwardCommand()
  {
    super(ToolkitIcons.FORWARD, RB_commands.T_CMD_FORWARD.toString(), RB_commands.D_CMD_FORWARD.toString(),
        KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.ALT_MASK));
    setScope((short) 1);
    setLocalCmdGroup(wm.getNavHistoryCmdGroup());
  }
  
  protected WindowManager wm = Application.getInstance().getWindowManager();
  
  public boolean isEnabled() {
    if (!wm.isDCActive(getContext().getTargetDC()))
      return false;
    return wm.getNavHistory().canGoForward(); 
  }
    
  public void execute() {
    // The history is checked again here rather than relying on isEnabled; the entry is cast to
    // DocumentContainer, and a null container or one without a wrapper is skipped.
    if (wm.getNavHistory().canGoForward()) {
      DocumentContainer dc = (DocumentContainer) wm.getNavHistory().goForward();
      if (dc != null && dc.getDCWrapper() != null)
        dc.getDCWrapper().activate();
    }
  }
}
