package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.Command;

/**
 * Context menu of the repository's change lists: submit, revert, take over, skip the transport,
 * and their transport through CMS or CTS where it is activated.
 */
public class RepositoryOperationsServiceCL extends InternalOperationsServiceCL {

  /**
   * The repository variant, so change lists are transported through the repository's transport
   * wizard.
   */
  protected Command getTransportCLCommand(XiItem[] items, boolean addCms, boolean addCts) {
    return new RepositoryTransportCLCommand(items, addCms, addCts);
  }
}
