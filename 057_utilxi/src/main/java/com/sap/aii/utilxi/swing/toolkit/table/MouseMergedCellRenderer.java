package com.sap.aii.utilxi.swing.toolkit.table;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableCellRenderer;

/**
 * Variant of MouseCellRenderer which considers an enclosing JScrollPane
 * and its offsets. A cell which is only partly visible in the JScrollPane
 * is shifted so that the mouse cell formed by this class lies within the
 * visible area.
 */
public class MouseMergedCellRenderer extends MouseCellRenderer {

  public MouseMergedCellRenderer(JTable table) {
    super(table);
  }

  public void paintRolloverCell(int r, int c) {
    if (! table.isCellEditable(r, c)) { return; }
    TableCellRenderer cellRenderer=table.getCellRenderer(r, c);
    JComponent renderer = prepareRenderer(cellRenderer,r,c);
    // lastRect is always reset from the cell geometry here, unlike the superclass, before being
    // moved into layered-pane coordinates.
    lastRect=table.getCellRect(r,c,false);
    table.add(renderer);
    renderer.setBounds(lastRect);
    renderer.validate();
    // Hole die Rootpane und zeichne das Rechteck dort auf.
    JComponent top = getRootPane();
    if (top==null) { return; }
    // compute location on the screen of the layered pane in the root pane
    Point rpl = top.getLocationOnScreen();
    // Compute location on the screen of table
    Point tl = table.getLocationOnScreen();
    // Transform location of table to layered pane
    tl.translate(-rpl.x, -rpl.y);
    // Transform location of table relative to layered pane
    lastRect.translate(tl.x,tl.y);
    JViewport spViewPort=getViewport();
    if (spViewPort!=null) {
      // Only the viewport height is used; horizontal offsets of partly visible cells are not
      // corrected.
      Rectangle spRect=spViewPort.getBounds();
      Point spLocation=spViewPort.getLocationOnScreen();
      // Shift the cell rectangle so that it stays within the visible
      // part of the scroll pane.
      boolean topVisibleByLoc=spLocation.y<=lastRect.y+rpl.y;
      boolean bottomVisibleByLoc=spLocation.y+spRect.height>=lastRect.y+lastRect.height+rpl.y;
      if (! bottomVisibleByLoc) {
        // Moves the cell up so its bottom edge meets the viewport bottom; e.g. viewport bottom at
        // screen 500, cell bottom at 520 gives a shift of -20.
        lastRect.translate(0,spLocation.y+spRect.height-rpl.y-lastRect.y-lastRect.height);
      } else if (! topVisibleByLoc) {
        // Checked only when the bottom fits, so a cell taller than the viewport is aligned to the
        // bottom edge.
        lastRect.translate(0,spLocation.y-lastRect.y-rpl.y);
      }
    }
    // draw the rectangle.
    Graphics g=top.getGraphics();
    g.setClip(lastRect);
    g.translate(lastRect.x+BORDER_THICKNESS,lastRect.y+BORDER_THICKNESS);
    g.drawRect(lastRect.x,lastRect.y,lastRect.width,lastRect.height);
    renderer.paint(g);
    // Detach the renderer from the table again.
    table.remove(renderer);
    g.dispose();
  }

  private JViewport getViewport() {
    Container parent=table.getParent();
    // The nearest JScrollPane ancestor is used, not necessarily the direct parent of the table.
    while (parent!=null && ! JScrollPane.class.isInstance(parent)) {
      parent=parent.getParent();
    }
    if (parent==null) { return null; }
    JScrollPane sp=(JScrollPane) parent;
    return sp.getViewport();
  }


}
