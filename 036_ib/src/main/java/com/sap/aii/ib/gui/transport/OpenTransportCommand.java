package com.sap.aii.ib.gui.transport;

import com.sap.aii.ib.core.transport.api.constants.TransportType;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.gui.nav.NavigationServiceProvider;
import com.sap.aii.ib.gui.transport.wizard.RepositoryTransportWizard;
import com.sap.aii.ib.gui.transport.wizard.TransportWizardDialog;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.ExecuteException;

/**
 * Tools > export of the repository: opens the transport wizard, which starts with the object
 * selected in the navigation (its software component version as source) once the user may export
 * from that software component version.
 */
public class OpenTransportCommand extends TransportCommand {

  public OpenTransportCommand() {
    // The item is taken from the selection when the command is built, not when it runs.
    super(getSelectedItem(), RB_all.TITLE_OPENREPTRANSPORT.toString(),
        BabelMessage.createString("com.sap.aii.ib.gui.tools.transport.rb_transport.EXPORT_DESCRIPTION"));
  }

  /** the one item selected in the navigation, or null */
  private static XiItem getSelectedItem() {
    XiItem[] selected = NavigationServiceProvider.getCurrentlySelectedObjects();
    // With none or several selected, the wizard starts without an object.
    return selected.length == 1 ? selected[0] : null;
  }

  public void execute() throws ExecuteException {
    // Permission is checked only when the item has a software component version; otherwise the
    // wizard opens without this check.
    if (item != null && item.getLink() != null && item.getLink().getSwc() != null) {
      checkACLPermission(new WorkspaceId(item.getLink().getSwc()));
    }
    TransportWizardDialog wd = new TransportWizardDialog(getContext(),
        BabelMessage.createString("com.sap.aii.ibrep.gui.transport.rb_all.D_CMD_OPENTRANSPORT"));
    // File transport is the initial type. The third argument is false, unlike in the change list
    // transport, which passes true.
    new RepositoryTransportWizard(wd, item, false, TransportType.FILE_TRANSPORT);
    wd.showDialog();
  }
}
