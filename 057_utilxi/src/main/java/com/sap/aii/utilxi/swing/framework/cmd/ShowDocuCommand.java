/*
 * Opens a documentation URL held as a string that is set through setURL. The command is enabled
 * only while that string is non-null. execute parses it into a URL, turning a malformed value into
 * an ExecuteException, and hands it to showDocument. When showDocument returns false, a message is
 * posted through the execution context. Here showDocument always returns false, so a subclass must
 * override it for anything to be displayed.
 */
package com.sap.aii.utilxi.swing.framework.cmd;

import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Command: Shows the documentation.
 */
public class ShowDocuCommand extends Command {
  /**
   * Stays null until setURL is called, which keeps the command disabled.
   */
  private String url;

  public ShowDocuCommand() {
    super(
      ToolkitIcons.HELP,
      RB_commands.T_CMD_SHOWDOCU.toString(),
      RB_commands.D_CMD_SHOWDOCU.toString()
    );
  }

  public ShowDocuCommand(SAPIcon icon, String title, String shortDescription, Object acceleratorKey) {
    super(icon, title, shortDescription, acceleratorKey);
  }

  public boolean isEnabled() {
    return getURL() != null;
  }

  public void execute() throws ExecuteException {
    URL url = null;
    String surl = getURL();
    try {
      url = new URL(surl);
    } catch (MalformedURLException e) {
      throw new ExecuteException(RB_commands.MESSAGE_WRONGDOCULINK, e);
    }

    if (!showDocument(url)) {
      getContext().putMessage(RB_commands.MESSAGE_CANTDISPLAYDOCU.toString(), RB_commands.D_CMD_SHOWDOCU.toString());
    }
  }

  /**
   * Displays the documentation URL. A return value of false means that
   * the documentation could not be shown; this default does nothing and
   * returns false.
   */
  protected boolean showDocument(URL url) {
    return false;
  }

  public void setURL(String url) {
    this.url = url;
  }

  public String getURL() {
    return url;
  }


}
