/*
 * Shows a component in a borderless scroll pane without scrollbars whose vertical position follows
 * another LinkedScroll; setDependentScroll registers this pane on the other's viewport, and each
 * change there copies its y offset here while this pane keeps its own x.
 */
package com.sap.aii.ib.gui.xmleditor.docview;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class LinkedScroll extends JScrollPane implements ChangeListener {
  private LinkedScroll dependent;

  LinkedScroll() {
    setBorder(BorderFactory.createEmptyBorder());
    setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_NEVER);
    setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_NEVER);
  }

  /**
   * A view must be set through setComponent first, since the size comes from that view rather than
   * from the pane.
   */
  public Dimension getPreferredSize() {
    return getViewport().getView().getPreferredSize();
  }

  public void setComponent(JComponent comp) {
    getViewport().setView(comp);
  }

  public void setDependentScroll(LinkedScroll scroll) {
    dependent = scroll;
    scroll.getViewport().addChangeListener(this);
  }

  /**
   * For example, if the dependent view is at (0, 120) and this one at (30, 0), this one moves to
   * (30, 120).
   */
  public void stateChanged(ChangeEvent evt) {
    int y = dependent.getViewport().getViewPosition().y;

    int x = getViewport().getViewPosition().x;
    getViewport().setViewPosition(new Point(x, y));

  }

}
