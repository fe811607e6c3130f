/*
 * Abstract base for an about-dialog command that supplies only its label, built from the
 * application title at construction, and its description.
 */
package com.sap.aii.utilxi.swing.framework.cmd;

import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;

public abstract class ShowAboutDialogCommand extends Command {

  public ShowAboutDialogCommand() {
    super(
      null,
      RB_commands.T_CMD_SHOWABOUTDIALOG(Application.getInstance().getApplicationTitle()).toString(),
      RB_commands.D_CMD_SHOWABOUTDIALOG.toString()
    );
  }
}
