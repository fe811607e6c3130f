package com.sap.aii.ib.gui.link;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the context menu of a <code>LinkControl</code> when the popup trigger is pressed or
 * released on one of its components.
 */
public class XlcContextMenuHandler extends MouseAdapter {

  private final LinkControl lctrl;
  private final Component registeredForComp;
  private final XlcContextMenu contextMenu;

  public XlcContextMenuHandler(LinkControl lctrl, Component comp, XlcContextMenu contextMenu) {
    this.lctrl = lctrl;
    this.registeredForComp = comp;
    this.contextMenu = contextMenu;
  }

  public void mousePressed(MouseEvent e) {
    showMenu(e);
  }

  public void mouseReleased(MouseEvent e) {
    showMenu(e);
  }

  /**
   * Checked on both press and release because platforms differ in which of the two is the popup
   * trigger; nothing is shown for a disabled control or without a menu.
   */
  private void showMenu(MouseEvent e) {
    if (e.isPopupTrigger() && contextMenu != null && lctrl.isEnabled()) {
      // The event's coordinates are relative to the component this handler is registered for.
      contextMenu.show(registeredForComp, e.getX(), e.getY());
    }
  }
}
