package com.sap.aii.ib.gui.link;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.actions.ActionInfoFactory;

import java.awt.event.ActionEvent;

/**
 * Class for the "expand" action for the <code>LinkControl</code> component.<br>
 * This action sets the <code>LinkControl</code> to its expanded state.
 */
public class XlcExpandAction extends XlcAction {
  private static final long serialVersionUID = 42L;

  /**
   * Creates a new action object. The <code>ActionInfoFactory</code> is used to
   * fill the label and other texts and properties. An <code>Exception</code>
   * during this process is caught and shown by the <code>LinkControl</code>.
   */
  public XlcExpandAction(LinkControl linkControl) {
    super(linkControl);
    // Must match the number fired in actionPerformed.
    actionId = 8;

    try {
      ActionInfoFactory.getInstance().setActionProperties( "LINK", "EXPAND",
                                                           this, BabelMessage.getLocale() );
    }
    catch (Exception e) {
      linkControl.showException( e );
    }
  }

  /** {@inheritDoc} */
  public void actionPerformed(ActionEvent e) {
    linkControl.setExpanded();
    fireOperationPerformed( 8 );
  }
}
