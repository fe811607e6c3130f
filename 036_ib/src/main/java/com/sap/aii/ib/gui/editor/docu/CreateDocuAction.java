/*
 * Action that creates the documentation for its DocuDocument, then makes the internal view
 * editable and refreshes the document's views and this view.
 */
package com.sap.aii.ib.gui.editor.docu;

import com.sap.aii.ib.gui.editor.XiCreateContext;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CreateDocuAction
  extends AbstractAction
{

  protected DocuDocument    document;
  protected InternalDocuView view;


  public CreateDocuAction(DocuDocument doc, InternalDocuView view)
  {
    super("Create", ToolkitIcons.CREATE.getImageIcon());
    putValue(SHORT_DESCRIPTION, RB_all.DOCU_CMD_TT_CREATE.toString());
    document = doc;
    this.view = view;
  }


  /**
   * @see Action#actionPerformed(ActionEvent)
   */
  public void actionPerformed(ActionEvent e)
  {
    try
    {
      // Views are only made editable and refreshed after create succeeds; a PersistenceException
      // skips those steps and shows an error dialog on the default execution context's owner.
      document.create(new XiCreateContext());
      // make the new documentation editable and refresh its content
      view.setEditable(true);
      document.refreshViews();
      view.refresh();
    }
    catch (PersistenceException ex)
    {
      IBMessages.showException(Application.getInstance().getDefaultExecutionContext(null).getDialogOwner(),
                               RB_all.ERROR_CREATE_DOCU.toString(),
                               ex);
    }
    catch (SilentCancellationException ex)
    {
      // A silent cancellation goes to ExceptionUtil instead of showing a dialog.
      ExceptionUtil.handleIgnoredException(ex);
    }
  }
}
