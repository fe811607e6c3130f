package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.client.clmgmt.ChangeListHandler;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.clmgmt.ChangeListMgmtException;
import com.sap.aii.ib.core.clmgmt.EChangeListState;
import com.sap.aii.ib.core.clmgmt.FullChangeListData;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.gui.editor.changelist.ChangeListDocument;
import com.sap.aii.ib.gui.virtualobjects.ChangeListLink;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.FrameworkException;
import com.sap.aii.utilxi.swing.framework.FrameworkListener;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.guid.IGUID;

/**
 * The <code>OverTakeCLCommand</code> command allow to takeOver a changelist.
 * 
 */
public class OvertakeCLCommand extends Command {

  private static final String RB = "com.sap.aii.ib.gui.operations.rb_commands.";
  
  /** The changelist link */
  private ChangeListLink link = null;
  
  /**
   * The name shown in the confirmation; it is set from the tree item, or from the editor title
   * when getLink falls back to the editor.
   */
  private String caption;
  
  /**
   * Stays null until a takeover succeeds; callers read it through getTransferCl.
   */
  private IGUID transferedCl;

  /**
   * Resource keys without the bundle prefix; RB is prepended when the message is built.
   */
  private String transferConfirmationMsg = "QUESTION_OVERTAKE_CHANGELI";
  
  private String transferDiagTitle = "TITLE_OVERTAKE";
  
  private boolean closeClEditor = true;
  
  /**
   * Set only when the user declines the prompt, so callers can tell a cancel apart from a failure.
   */
  private boolean cancelTransfer = false;
  /**
   * Constructor used, when the command is invoked from the current 
   * active document.
   */
  public OvertakeCLCommand() {
    super (ToolkitIcons.OVERTAKE, BabelMessage.createString(RB 
              + "T_CMD_CHANGELIST_OVERTAKE", new Object[]{}), 
              BabelMessage.createString(RB + "D_CMD_CHANGELIST_OVERTAKE", new Object[]{}));
    setScope ((short) 2);
  }
  
  /**
   * Constructor used, when the Commands is invoked from a <code>XiTreePanel</code>
   * @param item the selected item
   */
  public OvertakeCLCommand(XiItem item) {
    super(ToolkitIcons.OVERTAKE, BabelMessage.createString(RB
        + "T_CMD_CHANGELIST_OVERTAKE", new Object[] {}), BabelMessage.createString(RB
        + "D_CMD_CHANGELIST_OVERTAKE", new Object[] {}));
    caption = item.getPresentationSet().getCaption();
    this.link = (ChangeListLink) item.getLink();
    setScope((short) 0);
  }

  /**
   * Convenience method for getting <code>ChangeListLink</code>
   */
  public ChangeListLink getLink() {
    if (link != null) {
      return link;
    }
    DocumentContainer dc = getContext().getTargetDC();
    if (dc == null) {
      return null;
    }
    Document doc = dc.getDocument();
    if (doc != null && doc instanceof ChangeListDocument) {
      ChangeListDocument cld = (ChangeListDocument) doc;
      caption = cld.getTitle();
      return cld.getLink();
    }
    return null;
  }

  /**
   * Checks whether the Command is enabled for the current selected XiItem.
   * 
   * @return boolean true, if the command is enabled otherwise false.
   */
  public boolean isEnabled() {
    ChangeListLink cll = getLink();
    if (cll == null) {
      return false;
    }
    ChangeListData clData = cll.getHeaderChangeListData();
    if(clData == null){
      return false;
    }
    if (!clData.getChangeListState().equals(EChangeListState.OPEN)) {
      return false;
    }
    String currentUserName = SessionInformation.getInstance().getUserName();
    // The owner cannot take over a changelist they already own; with no session user name the
    // command stays enabled.
    if ((currentUserName != null) && (clData.getOwner().equals(currentUserName))) {
      return false;
    }
    return true;
  }

  /**
   * Method executes the Overtake Command
   * 
   * @throws ExecuteException
   */
  public void execute() throws ExecuteException {
    Application app = getApplication();

    BabelMessage[] options = null;
    ChangeListLink cll = getLink();
    if (cll == null) {
      return;
    }
    ChangeListData clData = cll.getHeaderChangeListData();
    if(clData == null){
      return;
    }
    Message msg =
      new BabelMessage(RB + transferConfirmationMsg, new Object[] {
        caption, clData.getOwner()
      });

    String windowTitle = BabelMessage.createString(RB + transferDiagTitle, new Object[] {});

    int n =
        IBMessages.promptUser(getContext().getDialogOwner(), windowTitle, msg, BabelMessage
            .createString(RB + "BUTTON_OVERTAKE", new Object[] {}));

    // Reading 1 as the cancel button and -1 as a closed dialog, both end the command without an
    // error dialog.
    if ((n == 1)||(n==-1)) {
      cancelTransfer = true;
      throw new SilentCancellationException();
    }

    // READ THE FULL CHANGELISTDATA
    FullChangeListData myChangeListData = cll.readFullChangeListData();
    // Null means the changelist is gone, for example already taken over or released, so the user
    // is told to refresh the display.
    if (myChangeListData == null) {
      FrameworkException fwExc = new FrameworkException();
      fwExc.setBabelMessage(new BabelMessage(RB + "MSG_OVERTAKENOTEXIST", new Object[] {}));
      fwExc.setAssistanceMessage(new BabelMessage(RB + "MSG_REFRESHDISPLAY", new Object[] {}));
      fwExc.setSeverity(Level.INFO);
      throw fwExc;
    }
    
    ChangeListHandler handler = ChangeListHandler.newInstance();
    try {
      // On success the new changelist id is kept for OvertakeActivateCLCommand.
      transferedCl = handler.takeOverForeignChangelist(
                       myChangeListData.getChangelistHeader().getChangeListID());
    }
    catch (ChangeListMgmtException ex) {
      // Keep the change list editor open when the takeover fails.
      closeClEditor = false;
      throw new FrameworkException(ex);
    }
    // Checked after the takeover so a failure, which clears the flag above, always leaves the
    // editor open.
    if (closeClEditor) {
      closeClEditor(app, cll);
    }
    // Trees and editors listening for CHANGELIST_CHANGED refresh to show the changed owner.
    app.notifyFrameworkListeners(new FrameworkListener.Messenger() {
      public void notify(FrameworkListener listener) {
        listener.genericFrameworkEvent(app, "CHANGELIST_CHANGED", cll);
      }
    });
  }

  /**
   * Method closes Change list editor.
   * 
   * @param app
   * @param cll
   */
  private void closeClEditor(Application app, ChangeListLink cll) {
    DocumentContainer dc = app.findDocumentContainerByKey(cll);
    if (dc != null) {
      dc.closeDocument();
      app.getWindowManager().removeDocumentContainer(dc);
    }
  }
  
  /**
   * Returns the changelist taken over by this command, so that other sub commands
   * can continue with it.
   * @return transfered changelist
   */
  public IGUID getTransferCl(){
    return transferedCl;
  }

  /**
   * @param confirmationMsg the transferConfirmationMsg to set
   */
  public void setConfirmationMsg(String confirmationMsg) {
    this.transferConfirmationMsg = confirmationMsg;
  }

  /**
   * @param diagTitle the transferDiagTitle to set
   */
  public void setDiagTitle(String diagTitle) {
    this.transferDiagTitle = diagTitle;
  }

  /**
   * @param closeClEditor the closeClEditor to set
   */
  public void setCloseClEditor(boolean closeClEditor) {
    this.closeClEditor = closeClEditor;
  }

  /**
   * @return the cancelTransfer
   */
  public boolean isCancelTransfer() {
    return cancelTransfer;
  }
}
