/*
 * Skips the CMS transport of selected changelists without the wizard. singleTransport asks once
 * with a fixed question and button, skips the changelist on the server by its id, then notifies
 * listeners of the transport entity. The wizard hook throws, since useWizard returns false.
 */
package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.gui.virtualobjects.ChangeListLink;
import com.sap.aii.ib.client.transport.gen.TransportServiceProvider;
import com.sap.aii.ib.core.transport.api.constants.TransportType;
import com.sap.aii.ib.gui.transport.wizard.TransportWizard;
import com.sap.aii.ib.gui.transport.wizard.TransportWizardDialog;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.swing.framework.FrameworkException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;

/**
 * Marks the CMS transport of the selected open changelists as released without exporting anything: the
 * user confirms once, then each one is skipped on the server.
 */
public class SkipTransportCLCommand extends TransportCLCommand {

  public SkipTransportCLCommand(XiItem[] items) {
    super(items, true, false);
    setTitle(BabelMessage.createString(RB + "T_CMD_SKIP_CL_TRANSPORT"));
    setShortDescription(BabelMessage.createString(RB + "D_CMD_SKIP_CL_TRANSPORT"));
  }

  /**
   * Returning false sends the base class past the wizard, so getTransportWizard is never meant to
   * be reached.
   */
  @Override
  protected boolean useWizard() {
    return false;
  }

  @Override
  protected void singleTransport(XiItem item) throws SilentCancellationException {
    showSendDialog(getSendMessage(1, item), getButtonMessage());
    triggerTransport(item);
    notifyListeners(getTransportEntity(item));
  }

  @Override
  protected void triggerTransport(XiItem item) {
    try {
      // The item's link must be a changelist link; its header data supplies the id passed to the
      // server.
      TransportServiceProvider.getTransportService().skipCmsTransport(((ChangeListLink) item.getLink()).getHeaderChangeListData().getChangeListID());
    } catch (Exception e) {
      // The failure is rethrown with a message naming the transport, and the cause is kept.
      throw new FrameworkException(RB_commands.MESSAGE_SKIP_TR_ERROR(getTransportName(item)), e);
    }
  }

  @Override
  protected Message getSendMessage(int numberOfItems, XiItem item) {
    // The question is the same for any number of items.
    return RB_commands.QUESTION_SKIP_CLS;
  }

  @Override
  protected Message getButtonMessage() {
    return RB_commands.BUTTON_SKIP;
  }

  @Override
  protected TransportWizard getTransportWizard(TransportWizardDialog wd, XiItem item, TransportType transportType) {
    throw new UnsupportedOperationException();
  }
}
