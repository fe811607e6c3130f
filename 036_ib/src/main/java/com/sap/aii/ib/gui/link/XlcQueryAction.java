package com.sap.aii.ib.gui.link;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.actions.ActionInfoFactory;

import java.awt.event.ActionEvent;

/**
 * Class for the "query" action for the <code>LinkControl</code> component.<br>
 * This action requests a value list for the link; if no listener handles the
 * request, the value list of the <code>LinkControl</code> is shown.<br>
 */
public class XlcQueryAction extends XlcAction {
  private static final long serialVersionUID = 42L;

  /**
   * Creates a new action object. The <code>ActionInfoFactory</code> is used to
   * fill the label and other texts and properties. An <code>Exception</code>
   * during this process is caught and shown by the <code>LinkControl</code>.
   */
  public XlcQueryAction(LinkControl linkControl) {
    super(linkControl);
    // Must match the number fired in actionPerformed.
    actionId = 3;

    try {
      ActionInfoFactory.getInstance().setActionProperties( "LINK", "QUERY",
                                                           this, BabelMessage.getLocale() );
    }
    catch (Exception e) {
      linkControl.showException(e);
    }
  }

  /** {@inheritDoc} */
  public void actionPerformed(ActionEvent e) {
    // A listener that handles the value list request suppresses both the built in value list and
    // the operation event.
    if (!linkControl.propagateValueListEvent("valuelist")) {
      linkControl.showValueList();
      fireOperationPerformed(3);
    }
  }
}
