package com.sap.aii.ib.gui.link;

import com.sap.aii.ib.gui.shelp.IActionEnabler;

import javax.swing.Action;

/**
 * <code>IActionEnabler</code> that disables the default search help action on
 * readonly boxes.
 */
public class XlcF4ActionEnabler implements IActionEnabler {
  protected LinkControl linkControl;

  /**
   * Creates a new <code>IActionEnabler</code> to manipulate the default
   * search help (F4) action for read only boxes to make them disabled.
   */
  public XlcF4ActionEnabler(LinkControl lnkCtrl) {
    linkControl = lnkCtrl;
  }

  /**
   * Enables or disables the given search help actions depending on
   * the editability of the link control.
   */
  public void updateActionEnabling(Action[] actions) {
    // Every action gets the current editability, so read only controls disable all search help
    // actions; an empty array changes nothing.
    for (int i = 0; i< actions.length; i++) {
      actions[i].setEnabled(linkControl.isEditable());
    }
  }
}
