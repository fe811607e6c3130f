/*
 * Blocks the calling thread for about two seconds, posting a message to the context halfway
 * through. An interruption skips the remaining steps and is passed to
 * ExceptionUtil.handleIgnoredException.
 */
package com.sap.aii.utilxi.swing.framework.cmd;

import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

public class DoNothingCommand extends Command {

  public DoNothingCommand() {
    super( ToolkitIcons.SAP, "Do Nothing", "Just Do Nothing", "control Z");
    }

  public void  execute() {
    try {
      Thread.sleep(1000);

      getContext().putMessage("I did nothing.");
      Thread.sleep(1000);
    } catch (InterruptedException ex) {
      ExceptionUtil.handleIgnoredException( ex );
    }
  }
}
