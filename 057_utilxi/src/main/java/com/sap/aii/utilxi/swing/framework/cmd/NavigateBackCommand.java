/*
 * Steps the window manager's shared navigation history one entry back and activates the document
 * container found there; the command is enabled only while the target container is active and the
 * history can go back.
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
 * This class contains the command for Navigation Back.
 */
public class NavigateBackCommand extends Command
{
  public NavigateBackCommand()
  {
    super(ToolkitIcons.BACK, RB_commands.T_CMD_BACK.toString(), RB_commands.D_CMD_BACK.toString(),
        KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.ALT_MASK));
    setScope((short) 1);
    setLocalCmdGroup(wm.getNavHistoryCmdGroup());
  }

  /**
   * Instance initializers run after super() returns and before the rest of the constructor body,
   * so wm is already set when setLocalCmdGroup reads it.
   */
  protected WindowManager wm = Application.getInstance().getWindowManager();

  public boolean isEnabled()
  {
    if (!wm.isDCActive(getContext().getTargetDC()))
      return false;
    return wm.getNavHistory().canGoBack();
  }

  public void execute()
  {
    if (wm.getNavHistory().canGoBack()) {
      DocumentContainer dc = (DocumentContainer)wm.getNavHistory().goBack();
      if (dc != null && dc.getDCWrapper() != null)
        dc.getDCWrapper().activate();
    }
  }
}
