package com.sap.aii.ib.gui.link;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.actions.ActionInfoFactory;

import java.awt.event.ActionEvent;

/**
 * Class for the "paste" action for the <code>LinkControl</code> component.<br>
 * This action calls the <code>pasteData</code> method of the data target.
 */
public class XlcPasteAction extends XlcAction {
  private static final long serialVersionUID = 42L;

  /**
   * Creates a new action object. The <code>ActionInfoFactory</code> is used to
   * fill the label and other texts and properties. An <code>Exception</code>
   * during this process is caught and shown by the <code>LinkControl</code>.
   */
  public XlcPasteAction(LinkControl linkControl) {
    super(linkControl);
    // Must match the number fired in actionPerformed.
    actionId = 1;

    try {
      ActionInfoFactory.getInstance().setActionProperties( "LINK", "PASTE",
                                                           this, BabelMessage.getLocale() );
    }
    catch (Exception e) {
      linkControl.showException(e);
    }
  }

  /** {@inheritDoc} */
  public void actionPerformed(ActionEvent e) {
    // Pasting reads from the data target; the new value arrives through the target, not through
    // this action.
    getDataTarget().pasteData();
    fireOperationPerformed(1);
  }
}
