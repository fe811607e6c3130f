/*
 * Command shown with a decorated open-folder icon. It asks the navigation service to start
 * creating a FOLDER sub-item. Whether it is enabled depends on the selected tree item: a workspace
 * entry in its NavigationContext decides; otherwise it is enabled.
 */
package com.sap.aii.ib.gui.folder;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.nav.NavigationContext;
import com.sap.aii.ib.gui.nav.NavigationServiceProvider;
import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;

public class StartCreateSubFolderCommand extends Command {

  private static final String RB = "com.sap.aii.ib.gui.folder.rb_TypeLabels.";

  public StartCreateSubFolderCommand() {
    super(IconFactory.getInstance().getDecoratedIcon(XiIcons.OPEN_FOLDER,
        "DECORATOR_CREATE_NEW"), BabelMessage.createString(RB + "CREATE_SUBFOLDER",
        new Object[] {}), BabelMessage.createString(RB + "CREATE_SUBFOLDER_TOOLTIP",
        new Object[] {}), null);

    setScope((short) 4);
  }

  /**
   * A no-argument variant that assigns the fixed popup-menu id through the inherited
   * setActionID(String).
   */
  public void setActionID() {
    this.setActionID("ESRPopupMenuID.CREATE_NEW_FOLDER");
  }

  @Override
  public boolean isEnabled() {
    
    // for a selected workspace, only enabled when its order is -1
    Object treeItem = getApplication().getSelectedTreeItemContext();
    // A selection that is not a NavigationContext, or whose "workspace" value is not a WorkspaceId
    // (including null), leaves the command enabled. Example: order -1 gives true, order 0 gives
    // false.
    if(treeItem instanceof NavigationContext){
      Object obj = null;
      obj =  ((NavigationContext)treeItem).get("workspace");
      if (obj instanceof WorkspaceId) {
        return ((WorkspaceId)obj).getOrder() == -1;
      }      
    } 
    return true;
  }

  public void execute() throws ExecuteException {
    NavigationServiceProvider.getNavigationService().startCreateSubItem(XiTypeId.FOLDER);
  }
}
