package com.sap.aii.ib.gui.link;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.actions.ActionInfoFactory;

import java.awt.event.ActionEvent;

/**
 * Class for the "cut" action for the <code>LinkControl</code> component.<br>
 * This action calls the <code>cutData</code> method of the data source.
 * Additionally a call to the clear action is invoked.
 */
public class XlcCutAction extends XlcAction {
  private static final long serialVersionUID = 42L;

  /**
   * Creates a new action object. The <code>ActionInfoFactory</code> is used to
   * fill the label and other texts and properties. An <code>Exception</code>
   * during this process is caught and shown by the <code>LinkControl</code>.
   */
  public XlcCutAction(LinkControl linkControl) {
    super(linkControl);
    // The id is the same number this action passes to fireOperationPerformed.
    actionId = 6;

    try {
      ActionInfoFactory.getInstance().setActionProperties("LINK", "CUT",
                                                          this, BabelMessage.getLocale());
    } catch (Exception e) {
      linkControl.showException(e);
    }
  }

  /** {@inheritDoc} */
  public void actionPerformed(ActionEvent e) {
    // Data goes to the data source before the clear action empties the control; reversing this
    // would cut an empty value.
    getDataSource().cutData();
    linkControl.clearAction.actionPerformed(e);
    fireOperationPerformed(6);
  }
}
