/*
 * Opens the object information dialog for the document of the target container when its view is an
 * XiView, and writes accepted changes back. Both isEnabled and execute check for that container
 * and view. Once the dialog returns OK, each item the dialog reports as changed is applied
 * separately: deleting the original reference, the owner, the original language and the object
 * state. Each applied change marks the document modified; any other result leaves the document as
 * it was.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.ifr.ObjectWithLifecycle;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.View;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import javax.swing.JOptionPane;

/**
 * The object information command displays further infos of the current object in a dialog.
 *
 */
public class ObjectInfoCommand extends Command
{
  // --------------- members ---------------------------------------------------------------------
  private final static String RB = "com.sap.aii.ib.gui.editor" + ".rb_XiDocument.";

// --------------- methods ---------------------------------------------------------------------

  public ObjectInfoCommand()
  {
    super( ToolkitIcons.INFORMATION, BabelMessage.createString("com.sap.aii.ib.gui.editor" + ".rb_XiDocument.T_CMD_OBJECT_INFO"), BabelMessage.createString("com.sap.aii.ib.gui.editor" + ".rb_XiDocument.D_CMD_OBJECT_INFO") );
    setScope((short) 2);
  }
  
  /**
   * Reports that this command asks the user for input before anything changes.
   */
  protected boolean requiresUserInput()
  {
      return true;
  }
  
  @Override
  public boolean isEnabled()
  {
      DocumentContainer dc = getTargetDC();
      if (dc == null)
          return false;
      
      View vw = dc.getView();
      if (vw instanceof XiView)
          return true;
      else
          return false;
  }

  @Override
  public void execute() throws ExecuteException
  {
      DocumentContainer dc = getTargetDC();
      if (dc == null)
      {
          return;
      }
      
      View vw = dc.getView();
      if (vw instanceof XiView)
      {
          XiView xiv = (XiView) vw;
          // The cast assumes that a container whose view is an XiView holds an XiDocument.
          XiDocument doc = (XiDocument) dc.getDocument();
          showObjectInfoDialog(doc, xiv);
      }
  }
  
  private void showObjectInfoDialog(final XiDocument xiDoc, final XiView xiView) throws ExecuteException
  {
      XiObjectInfoDialog dialog = new XiObjectInfoDialog(xiView.getContainer(), xiDoc);
      
      // Editing is disabled if either the document as a whole or its object information is not
      // editable.
      if (!xiDoc.isEditable() || !xiDoc.isObjectInfoEditable())
      {
          dialog.disableEdit();
      }

      dialog.setVisible(true);
      if (dialog.getResult() == JOptionPane.OK_OPTION)
      {
          if (dialog.isOriginalRefDeleted())
          {
              // The original reference is removed through the view, not the document.
              xiView.deleteOriginalRef();
          }
              
          if (dialog.hasOwnerChanged())
          {
              xiDoc.getAdminInfo().setOwner(dialog.getObjectOwner());
              xiDoc.setModified();
          }
          
          if (dialog.hasMasterLanguageChanged())
          {
              xiDoc.setOriginalLanguage(dialog.getOriginalLanguage());
              xiDoc.setModified();
          }
          
          // A changed object state is applied only to objects with a lifecycle; for any other
          // object the change is ignored.
          if ( dialog.hasObjectStateChanged() && xiDoc.getXiObject() instanceof ObjectWithLifecycle )
          {
            ( (ObjectWithLifecycle) xiDoc.getXiObject() ).setObjectState( dialog.getObjectState(), true );
            xiDoc.setModified();
          }
          
      }


  }
}
