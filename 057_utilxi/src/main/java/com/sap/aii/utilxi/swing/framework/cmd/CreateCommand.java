/*
 * Creates a new document through a CreateDialog, either shown to the user or run with
 * tryAutoCreate. The dialog is prefilled with a default document class and hints taken from the
 * current selection when not set explicitly. The key of the created document is kept for callers
 * and passed to FavouriteManager.
 */
package com.sap.aii.utilxi.swing.framework.cmd;

import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.CreateDialog;
import com.sap.aii.utilxi.swing.framework.DocumentClassInfo;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.personalization.FavouriteManager;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

public class CreateCommand extends Command {
  private DocumentClassInfo defaultDocumentClassInfo;
  private boolean forceDefaultDocumentClass = false;
  private boolean isAutoCreate = false;
  
  private Object hints = null;

  private CreateDialog dlg;
  
  private Object keyOfCreatedDoc;

  public CreateCommand() {
    super( ToolkitIcons.CREATE,
           RB_commands.T_CMD_NEW.toString(),
           RB_commands.D_CMD_NEW.toString(),
           "control N");
    setScope((short) 2);
  }

  /**
   * Lets callers supply their own icon, texts and accelerator while keeping the same scope as the
   * default constructor.
   */
  public CreateCommand(SAPIcon icon,
                       String title,
                       String shortDescription,
                       Object acceleratorKey) {
    super(icon, title, shortDescription, acceleratorKey);
    setScope((short) 2);    
  }
  
  public DocumentClassInfo  getDefaultDocumentClassInfo() {
    return  defaultDocumentClassInfo;
  }

  public void  setDefaultDocumentClassInfo(DocumentClassInfo  defaultDocumentClassInfo) {
    this.defaultDocumentClassInfo = defaultDocumentClassInfo;
  }

  public boolean  forceDefaultDocumentClass() {
    return forceDefaultDocumentClass;
  }

  public void  setForceDefaultDocumentClass(boolean  forceDefaultDocumentClass) {
    this.forceDefaultDocumentClass = forceDefaultDocumentClass;
  }
  
  public void setAutoCreate(boolean pIsAutoCreate) {
    isAutoCreate = pIsAutoCreate;
  }
  public boolean isAutoCreate() {
    return isAutoCreate;
  }
  
  public Object getHints() {
    return hints;
  }

  public void setHints(Object hints) {
    this.hints = hints;
  }
  
  public Object getKeyOfCreatedDoc() {
    return keyOfCreatedDoc;
  }
  

  public void execute() throws ExecuteException {
    // The dialog is built on the first run and the same instance is reused on later runs.
    if (dlg == null)  dlg = new CreateDialog(getContext());

    // The selected class is stored in the field, so later runs reuse it instead of reading the
    // selection again.
    if (defaultDocumentClassInfo == null) 
      defaultDocumentClassInfo = getApplication().getSelectedItemsDocumentClass();

    // A class that is not creatable is not passed to the dialog, and then the force flag is not
    // passed either.
    if (defaultDocumentClassInfo != null
    && defaultDocumentClassInfo.isCreatable()) {
      dlg.setDefaultClassInfo(defaultDocumentClassInfo);
      dlg.setForceDefaultClassInfo(forceDefaultDocumentClass());
    }
    
    // Stored through setHints, so the tree context captured on the first run is kept for later
    // runs unless setHints(null) is called.
    if( getHints() == null ) {
      Object selectedTreeItemContext = getApplication().getSelectedTreeItemContext();
      setHints(selectedTreeItemContext);
    }
    
    dlg.setHints(getHints());
    
    // Auto-create calls tryAutoCreate instead of showDialog.
    if (isAutoCreate()) {
      dlg.tryAutoCreate();
    }
    else {
      dlg.showDialog();
    }

    // assign created doc to result
    keyOfCreatedDoc = dlg.getKeyOfCreatedDoc();
    
    // FavouriteManager is told about the key on every run, whatever value the dialog returned.
    FavouriteManager favouriteManager = FavouriteManager.getInstance();
    favouriteManager.objectOpened(keyOfCreatedDoc);
  }

  protected boolean  requiresUserInput() {
    return true;
    }
  /*
   * set the actionID of this Command
   */
  public void setActionID() {
    setActionID("ESRPopupMenuID.NEW");
  }
}
