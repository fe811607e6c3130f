/*
 * Opens a CopyDialog that copies a document, seeded with hints that default to the key of the
 * document in the target container, and remembers the key of the created copy.
 */
package com.sap.aii.utilxi.swing.framework.cmd;

import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.CopyDialog;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentClassInfo;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class CopyObjectCommand extends Command {

  private DocumentClassInfo  documentClassInfo = null;
  private Object hints = null;
  
  private CopyDialog dlg;
  
  private Object keyOfCreatedDoc;

  public CopyObjectCommand() {
    super( ToolkitIcons.COPY_OBJECT,
           RB_commands.T_CMD_CBOBJECTCOPY.toString(),
           RB_commands.D_CMD_CBOBJECTCOPY.toString(),
           KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
    setScope( (short) 2 );
  }
  
  public DocumentClassInfo  getDocumentClassInfo() {
    return  documentClassInfo;
    }
  
  public void  setDocumentClassInfo( DocumentClassInfo  documentClassInfo) {
    this.documentClassInfo = documentClassInfo;
  }
  
  /**
   * Explicit hints win. Otherwise the key of the target container's document is used, and null is
   * returned when there is no container or no document.
   */
  protected Object getHints() {
    if (hints != null) {
      return hints;
    }
    else {
      DocumentContainer dc = getTargetDC();
      if (dc != null && dc.getDocument() != null) {
        return dc.getDocument().getDocumentKey();
      } else {
        return null;
      }
    }
  }
  
  public void setHints(Object hints) {
    this.hints = hints;
  }
  
  public Object getKeyOfCreatedDoc() {
    return keyOfCreatedDoc;
  }

  /**
   * A new dialog is built on every run, with documentClassInfo possibly null. The created key is
   * read only after showDialog returns.
   */
  public void execute() throws ExecuteException {
    dlg = new CopyDialog(getContext(), documentClassInfo);
    dlg.setHints(getHints());
    dlg.showDialog();
    keyOfCreatedDoc = dlg.getKeyOfCreatedDoc();
  }

  protected boolean  requiresUserInput() {
    return true;
  }
  
  /**
   * With no hints, the command is always enabled. Otherwise the hints are used as a key to find an
   * open container. If no container is open, the class info's isCopyable decides, or true when
   * there is no class info. If a container is open without a document, the result is true. If a
   * document is open, it must be unmodified and copyable. Example: the target document is open and
   * has unsaved edits, so its key is found, isModified is true, and the command is disabled.
   */
  public boolean isEnabled() {
    if(getHints() == null) {
      return true;
    }
    
    DocumentContainer dc = getApplication().findDocumentContainerByKey(getHints());
    
    if(dc == null) {
      DocumentClassInfo dcClassInfo = getDocumentClassInfo();
      if(dcClassInfo != null) {
        return (dcClassInfo.isCopyable());
      }
      return true;
    }
    
    Document doc = dc.getDocument();
    
    if( doc == null ) {
      return true;
    }
    else {
      return (!doc.isModified() && doc.isCopyable());
    }
  }
  /*
   * set the actionID of this Command
   */
  public void setActionID() {
    setActionID("ESRPopupMenuID.COPY_OBJECT");
  }

}
