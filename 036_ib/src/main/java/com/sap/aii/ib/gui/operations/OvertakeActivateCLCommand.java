/*
 * Takes over another user's open changelist and then activates it in one step. It first runs an
 * OvertakeCLCommand with its own dialog texts and with that command's editor closing turned off.
 * It then builds a SubmitCommand for the changelist the takeover returns. The changelist comes
 * from the tree item given at construction or, without one, from the changelist document in the
 * target container. The changelist editor is closed only after a successful takeover that was not
 * cancelled, and the submit outcome is reported in an info or error dialog.
 */
package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.client.clmgmt.ChangeListHandler;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.clmgmt.ChangeListMgmtException;
import com.sap.aii.ib.core.clmgmt.EChangeListState;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.gui.editor.changelist.ChangeListDocument;
import com.sap.aii.ib.gui.virtualobjects.ChangeListLink;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.guid.IGUID;

/**
 * The <code>OverTakeActivateCLCommand</code> command allow to takeOver a
 * changelist and activate it.
 * 
 */
public class OvertakeActivateCLCommand extends Command {
  private static final Logger log = Logger.getLogger(OvertakeActivateCLCommand.class.getName());
  /**
   * Prefix joined to every resource key used here, including the bare keys handed to the
   * subcommands.
   */
  private static final String RB = "com.sap.aii.ib.gui.operations.rb_commands.";
  /**
   * The selected item
   */
  private XiItem xiItem;

  /**
   * The changelist link
   */
  private ChangeListLink link;

  /**
   * Constructor used, when the command is invoked from the current active
   * document.
   */
  public OvertakeActivateCLCommand() {
    super(ToolkitIcons.OVERTAKESUBMIT, BabelMessage.createString(RB
        + "T_CMD_CHANGELIST_OVERTAKE_SUBMIT", new Object[] {}), BabelMessage.createString(RB
        + "D_CMD_CHANGELIST_OVERTAKE_SUBMIT", new Object[] {}));
    setScope((short) 2);
  }

  /**
   * Constructor used, when the Commands is invoked from a
   * <code>XiTreePanel</code>
   * 
   * @param item the selected item
   */
  public OvertakeActivateCLCommand(XiItem item) {
    super(ToolkitIcons.OVERTAKESUBMIT, BabelMessage.createString(RB
        + "T_CMD_CHANGELIST_OVERTAKE_SUBMIT", new Object[] {}), BabelMessage.createString(RB
        + "D_CMD_CHANGELIST_OVERTAKE_SUBMIT", new Object[] {}));
    this.xiItem = item;
    // The item's link must be a ChangeListLink; any other link type fails this cast at
    // construction.
    this.link = (ChangeListLink) item.getLink();
    setScope((short) 0);
  }

  /**
   * Checks whether the Command is enabled for the current selected XiItem.
   * 
   * @return boolean true, if the command is enabled otherwise false.
   */
  @Override
  public boolean isEnabled() {
    ChangeListLink cll = getLink();
    if (cll == null) {
      return false;
    }
    ChangeListData clData = cll.getHeaderChangeListData();
    String currentUserName = SessionInformation.getInstance().getUserName();
    if (clData != null && currentUserName != null
        && clData.getChangeListState().equals(EChangeListState.OPEN)
        && !clData.getOwner().equals(currentUserName)) {
      // Starts at 1 so that a failed size lookup, which is only logged, leaves the command
      // enabled.
      int size = 1;
      try {
        size = ChangeListHandler.newInstance().getChangelistSize(clData.getChangeListID(), 1);
      }
      catch (ChangeListMgmtException ex) {
        log.error("Error getting changelist size", ex);
      }
      // A size of 0 disables the command, so an empty foreign changelist cannot be taken over and
      // activated from here.
      if (size > 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Method executes the Overtake Command
   * 
   * @throws ExecuteException
   */
  @Override
  public void execute() throws ExecuteException {
    OvertakeCLCommand overtakeCommand = null;
    // Passing the item on lets the subcommand resolve the same changelist link; without an item
    // both commands read it from the target document.
    if (xiItem != null) {
      overtakeCommand = new OvertakeCLCommand(xiItem);
    }
    else {
      overtakeCommand = new OvertakeCLCommand();
    }
    // init overtake.
    initOverTakeCommand(overtakeCommand);
    // The subcommand does not close the editor itself, so the editor stays open while activation
    // runs.
    boolean isOvertakeSuccess = getContext().executeSafe(overtakeCommand);
    if (isOvertakeSuccess) {
      // Activate the changelist that was taken over.
      IGUID transferCl = overtakeCommand.getTransferCl();
      try {
        activateTransferredCl(transferCl);
      }
      catch (ChangeListMgmtException e) {
        // Leaving here skips the editor close below, so a failed activation keeps the editor open.
        throw new ExecuteException(e);
      }
    }
    // The editor is closed only here because initOverTakeCommand turned off closing in the
    // subcommand; a cancelled transfer keeps it open.
    if (isOvertakeSuccess && !overtakeCommand.isCancelTransfer()) {
      closeClEditor(getApplication(), getLink());
    }
  }

  /**
   * Method prepares and activates the transferred changelist.
   * 
   * @param transferCl
   * @throws ChangeListMgmtException
   */
  public void activateTransferredCl(IGUID transferCl) throws ChangeListMgmtException {
    ChangeListHandler clHandler = ChangeListHandler.newInstance();
    // Reads the data by ID to build a new link, since the original link still points to the
    // foreign changelist.
    ChangeListData clData = clHandler.getChangeListData(transferCl);
    ChangeListLink clLink = new ChangeListLink(clData);
    SubmitCommand submitCommand = new SubmitCommand(clLink);
    // initializing submit command
    initSubmitCommand(submitCommand);
    boolean isSubmitSuccess = getContext().executeSafe(submitCommand);
    // Cancellation is checked first, so a cancelled activation gets an info dialog and not the
    // error dialog, whatever the submit result.
    if (submitCommand.isActivationCancelled()) {
      Message message =
          new BabelMessage(RB + "SUBMIT_CANCELLED", new Object[] {
            clData.getName()
          });
      String title = BabelMessage.createString(RB + "TITLE_OVERTAKE_SUBMIT", new Object[] {});
      IBMessages.showInfo(getContext().getDialogOwner(), title, message);
    }
    else if (!isSubmitSuccess || !submitCommand.isHaveChecksPassed()) {
      // Reads the data again so that the error message names the changelist as it stands after the
      // failed submit.
      ChangeListData updatedClData = clHandler.getChangeListData(transferCl);
      Message message =
          new BabelMessage(RB + "SUBMIT_STATUS_MSG", new Object[] {
            updatedClData.getName()
          });
      String title = BabelMessage.createString(RB + "TITLE_SUBMIT_STATUS", new Object[] {});
      IBMessages.showUserError(getContext().getDialogOwner(), title, message);
    }
  }

  /**
   * Convenience method for getting <code>ChangeListLink</code>
   */
  public ChangeListLink getLink() {
    // Only the item constructor sets the link; otherwise it is looked up again on each call from
    // the current target container.
    if (link != null) {
      return link;
    }
    DocumentContainer dc = getContext().getTargetDC();
    if (dc == null) {
      return null;
    }
    Document doc = dc.getDocument();
    if ((doc != null) && (doc instanceof ChangeListDocument)) {
      ChangeListDocument cld = (ChangeListDocument) doc;
      return cld.getLink();
    }
    return null;
  }

  /**
   * Initialization method for Overtake sub command.
   * 
   * @param overtakeCommand
   */
  private void initOverTakeCommand(OvertakeCLCommand overtakeCommand) {
    // These are bare keys; OvertakeCLCommand prefixes them with its own copy of the same resource
    // bundle path.
    overtakeCommand.setConfirmationMsg("QUESTION_OVERTAKE_SUBMIT_CHANGE");
    overtakeCommand.setDiagTitle("TITLE_OVERTAKE_SUBMIT");
    overtakeCommand.setCloseClEditor(false);
  }

  /**
   * Method closes Change list editor.
   * 
   * @param app
   * @param cll
   */
  private void closeClEditor(Application app, ChangeListLink cll) {
    // The link is the key of the editor's container; if no editor is open for it, nothing happens.
    DocumentContainer dc = app.findDocumentContainerByKey(cll);
    if (dc != null) {
      dc.closeDocument();
      app.getWindowManager().removeDocumentContainer(dc);
    }
  }

  /**
   * Initialization method for SubmitCommand
   * 
   * @param submitCommand
   */
  private void initSubmitCommand(SubmitCommand submitCommand) {
    submitCommand.setSubmitDiagTitle("TITLE_OVERTAKE_SUBMIT");
    submitCommand.setSubmitStatusMsg("OVERTAKE_SUBMIT_WAIT_MSG");
    submitCommand.setAllowSubsetSelection(false);
  }
}
