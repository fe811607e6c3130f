/*
 * Adds a developer-tools command, enabled at all times and given scope 4, that re-synchronizes the
 * shared AIIProperties instance and then shows a confirmation dialog.
 */
package com.sap.aii.ib.gui.operations.devtools;

import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;

public class RefreshAIIPropertiesCommand extends Command {

  private static boolean success=false;

  public RefreshAIIPropertiesCommand() {
    super(null,
          "Refresh AII Properties",
          "Refresh AII Properties in local testmode");
    setScope((short) 4);
  }

  public boolean isEnabled() {
    return true;
  }

  public void execute() throws ExecuteException{
    // The dialog comes after the sync call, so it appears only if sync returns without throwing.
    AIIProperties.getInstance().sync();
    IBMessages.showInfo(getContext().getDialogOwner(),
                        "AII Properties Refresh",
                        "Properties refreshed...");
  }

}
