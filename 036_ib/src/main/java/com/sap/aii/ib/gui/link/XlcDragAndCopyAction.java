package com.sap.aii.ib.gui.link;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.actions.ActionInfoFactory;

import java.awt.event.ActionEvent;

/**
 * Class for the "dragAndCopy" action for the <code>LinkControl</code> component.<br>
 * This action is used for drag and copy.
 */
public class XlcDragAndCopyAction extends XlcAction {
  private static final long serialVersionUID = 42L;

  /**
   * Creates a new action object. The <code>ActionInfoFactory</code> is used to
   * fill the label and other texts and properties. An <code>Exception</code>
   * during this process is caught and shown by the <code>LinkControl</code>.
   */
  public XlcDragAndCopyAction(LinkControl linkControl) {
    // Id 0 is kept even though this action never fires an operation event.
    super(linkControl);
    actionId = 0;

    try {
      ActionInfoFactory.getInstance().setActionProperties( "LINK", "DRAGANDCOPY",
        this, BabelMessage.getLocale() );
    }
    catch (Exception e) {
      linkControl.showException( e );
    }

  }

  /**
   * Action for User-Interface drag and copy, does not perform anything.
   */
  public void actionPerformed(ActionEvent e) {
  }
}
