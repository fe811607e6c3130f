/*
 * Action with a close icon and tooltip that, when fired, calls collapseDocumentation(false) on its
 * view.
 */
package com.sap.aii.ib.gui.editor.docu;

import com.sap.aii.ib.gui.editor.XiView;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CloseDocuAction
  extends AbstractAction
{

  protected XiView view;
  protected DocuDocument document;

  public CloseDocuAction(DocuDocument doc,XiView view)
  {
    // The name is the literal "Close", while the tooltip text comes from RB_all.
    super("Close", ToolkitIcons.CLOSE.getImageIcon());
    putValue(SHORT_DESCRIPTION, RB_all.DOCU_CMD_TT_CLOSE.toString());
    this.view = view;
    document = doc;
  }


  /**
   * @see Action#actionPerformed(ActionEvent)
   */
  public void actionPerformed(ActionEvent e)
  {
    view.collapseDocumentation(false);
  }

}
