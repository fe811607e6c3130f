/*
 * Menu command that asks the navigation service to start creating a FOLDER item. It creates
 * nothing itself and is always enabled.
 */
package com.sap.aii.ib.gui.folder;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.nav.NavigationServiceProvider;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;

public class StartCreateSiblingFolderCommand extends Command {

  private static final String RB = "com.sap.aii.ib.gui.folder.rb_TypeLabels.";

  public StartCreateSiblingFolderCommand() {
    super(null, BabelMessage.createString(RB + "CREATE_SIBLING", new Object[] {}),
        BabelMessage.createString(RB + "CREATE_SIBLING_TOOLTIP", new Object[] {}), null);

    setScope((short) 4);
  }

  public boolean isEnabled() {
    return true;
  }

  public void execute() throws ExecuteException {
    // Calls startCreateItem, where the sub-folder command calls startCreateSubItem.
    NavigationServiceProvider.getNavigationService().startCreateItem(XiTypeId.FOLDER);
  }
}
