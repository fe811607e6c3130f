package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.core.transport.api.constants.TransportType;
import com.sap.aii.ib.gui.transport.wizard.RepositoryTransportWizard;
import com.sap.aii.ib.gui.transport.wizard.TransportWizard;
import com.sap.aii.ib.gui.transport.wizard.TransportWizardDialog;
import com.sap.aii.ib.gui.xiitem.XiItem;

/**
 * Transport of the repository's change lists through CMS or CTS; with the wizard, a change list is
 * released in the repository's transport wizard.
 */
public class RepositoryTransportCLCommand extends TransportCLCommand {

  public RepositoryTransportCLCommand(XiItem[] items, boolean supportCMS, boolean supportCTS) {
    super(items, supportCMS, supportCTS);
  }

  /**
   * One wizard per item and transport type, built with true as third argument;
   * OpenTransportCommand builds the same wizard with false.
   */
  protected TransportWizard getTransportWizard(TransportWizardDialog wd, XiItem item, TransportType transportType) {
    return new RepositoryTransportWizard(wd, item, true, transportType);
  }
}
