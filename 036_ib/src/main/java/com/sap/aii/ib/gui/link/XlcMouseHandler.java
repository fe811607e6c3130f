package com.sap.aii.ib.gui.link;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The purpose of this class is to provide a mouse listener which
 * also has a reference to the component on which this listener has
 * been added.
 *
 */
public class XlcMouseHandler extends MouseAdapter {

  LinkControl lctrl;
  Component registeredForComp;

  /**
   * Constructs a <code>XlcMouseHandler</code> for the <code>LinkControl</code>.
   * Where a specific input component shall be used, the
   * constructor with an additional <code>Component</code> parameter shall be used.
   *
   */
  public XlcMouseHandler(LinkControl lctrl) {
    // Without a separate input component the control itself is the registered component.
    this(lctrl, lctrl);
  }

  /**
   * Constructs a <code>XlcMouseHandler</code> for the
   * <code>LinkControl</code> and the specific input component as second
   * argument.
   *
   */
  public XlcMouseHandler(LinkControl lctrl, Component comp) {
    this.lctrl = lctrl;
    registeredForComp = comp;
  }

  /** {@inheritDoc} */
  public void mouseClicked(MouseEvent e) {
    if (e.getClickCount() == 2) {
      String name = null;

      if (registeredForComp instanceof XlcInputComponent)
      {
        name = ((XlcInputComponent) registeredForComp).getPropertyName();
      }
      else {
        // Clicks outside an input component are checked under the name "LinkControl".
        name = "LinkControl";
      }

      // A double click opens only when open (action 7) is supported for the current style and
      // editability, the open action is activated, and the property name allows it.
      if ( lctrl.isSupported(lctrl.getPresentationStyle(),
                             7,
                             lctrl.isEditable()) &&
            lctrl.openAction.isActivated() &&
            lctrl.isSupported(7, name) ) {
        lctrl.openAction.setTriggeringComponent(registeredForComp);
        lctrl.openAction.actionPerformed(new ActionEvent(lctrl, 0, "Open"));
      }
    }
  }

  /** {@inheritDoc} */
  public void mouseEntered(MouseEvent e) {
    // Enabling is not updated while the context menu is visible, so its entries are not changed
    // under the open menu.
    if (!lctrl.getContextMenu().isShowing()) {
      lctrl.updateActionEnabling(registeredForComp);
    }
  }

  /** {@inheritDoc} */
  public void mouseExited(MouseEvent e) {
    if (!lctrl.getContextMenu().isShowing()) {
      lctrl.updateActionEnabling(registeredForComp);
    }
  }

}
