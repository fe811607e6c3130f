package com.sap.aii.utilxi.swing.toolkit.table;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Implements a simple mouse rollover effect on a JTable cell.
 * The rollover cell is painted onto the layered pane of the root pane
 * of the frame or dialog in which the table passed to the constructor
 * is displayed.
 */
public class MouseCellRenderer extends MouseAdapter implements MouseMotionListener {

  /**
   * Added to the drawing origin before painting; at zero the renderer is drawn at the clipped
   * cell's top-left corner with no inset.
   */
  protected static final int BORDER_THICKNESS = 0;
  public static final Border mouseCellBorder =
      BorderFactory.createLineBorder(Color.gray, 0);

  /**
   * -1 means no rollover cell; mouseMoved only repaints when the pointer enters a different cell
   * than this one.
   */
  protected int col=-1, row=-1;
  protected JTable table;
  protected Rectangle lastRect;

  /**
  * Constructs a MouseCellRenderer instance attached to a particular table.
  * Internally registers itself as a MouseListener and MouseMotionListener to
  * receive mouse rollover messages.
  */
  public MouseCellRenderer(JTable table) {
    // The table is the source of all cell geometry and renderers; reset() must be called to
    // unregister, or the table keeps this listener alive.
    this.table=table;
    // Handle the table's mouse events
    table.addMouseListener(this);
    table.addMouseMotionListener(this);
  }

  public void mouseDragged(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
    //Clear the rollover cell
    restoreLastCell();
    // Clearing row and col makes re-entry into the same cell count as a new cell, so it is painted
    // again.
    row=-1;
    col=-1;
  }

  /**
  * Based on the coordinates of the MouseEvent, tells the table to
  * remove the current mouse cell highlight (if any) and then tells
  * the table to paint a new mouse cell at the mouse event's coordinates.
  */
  public void mouseMoved(MouseEvent e) {
    java.awt.Point p = e.getPoint();
    int r = table.rowAtPoint(p);
    int c = table.columnAtPoint(p);
    // rowAtPoint and columnAtPoint return -1 outside the cells, so pointer positions below the
    // last row or past the last column are ignored.
    if (isTableCell(r,c) && ! isSameCell(row, col, r, c)) {
      // Do not paint over the cell that is currently being edited.
      if (table.isEditing()) {
        int er=table.getEditingRow();
        int ec=table.getEditingColumn();
        if (isSameCell(r,c,er,ec)) { return; }
      }
      // row and col are updated only after painting, so an early return over the edited cell
      // leaves the previous cell as the current one.
      paintMouseCell(r,c);
      row=r;
      col=c;
    }
  }

  public void paintMouseCell(int r, int c) {
    // The previous rectangle is repainted first; otherwise the old rollover image would stay on
    // the layered pane.
    restoreLastCell();
    paintRolloverCell(r,c);
  }

  public void paintRolloverCell(int r, int c) {
    // Only editable cells get a rollover; for other cells lastRect keeps the previous, already
    // restored rectangle.
    if (! table.isCellEditable(r, c)) { return; }
    JComponent renderer=null;
    TableCellRenderer cellRenderer=table.getCellRenderer(r, c);
    if (renderer==null) {
      renderer = prepareRenderer(cellRenderer,r,c);
      lastRect=table.getCellRect(r,c,false);
    }
    // The renderer is briefly parented to the table so that validate() can lay it out at the cell
    // size before it is painted.
    table.add(renderer);
    renderer.setBounds(lastRect);
    renderer.validate();
    // Hole die Rootpane und zeichne das Rechteck dort auf.
    JComponent top = getRootPane();
    // Without an enclosing JFrame or JDialog there is nothing to paint on; the renderer then stays
    // added to the table.
    if (top==null) { return; }
    // compute location on the screen of the layered pane in the root pane
    Point rpl = top.getLocationOnScreen();
    // Compute location on the screen of table
    Point tl = table.getLocationOnScreen();
    // Transform location of table to layered pane
    tl.translate(-rpl.x, -rpl.y);
    // Transform location of table relative to layered pane
    lastRect.translate(tl.x, tl.y);
    // draw the rectangle.
    Graphics g=top.getGraphics();
    // lastRect is now in layered-pane coordinates, so the clip limits drawing to the cell area on
    // top of the table.
    g.setClip(lastRect);
    g.translate(lastRect.x+BORDER_THICKNESS,lastRect.y+BORDER_THICKNESS);
    g.drawRect(lastRect.x,lastRect.y,lastRect.width,lastRect.height);
    renderer.paint(g);
    // Detach the renderer from the table again.
    table.remove(renderer);
    g.dispose();
  }

  public JComponent prepareRenderer(TableCellRenderer renderer, int row, int column) {
    Object value = table.getValueAt(row, column);
    boolean isSelected = table.isCellSelected(row,column);
    // hasFocus is always passed as true so the renderer draws its focused look for the rollover
    // cell.
    boolean hasFocus = true;
    return (JComponent) renderer.getTableCellRendererComponent(
       table,value,isSelected,hasFocus,row,column);
  }

  public JComponent prepareRenderer(TableCellEditor renderer, int _row, int column) {
    Object value = table.getValueAt(_row, column);
    boolean isSelected = table.isCellSelected(_row,column);
    return (JComponent) renderer.getTableCellEditorComponent(
       table, value, isSelected, _row, column);
  }

  /**
   * Call this to detach the MouseCellRenderer from the table's mouse events.
   */
  public void reset() {
    table.removeMouseListener(this);
    table.removeMouseMotionListener(this);
  }

  protected boolean isSameCell(int r1, int c1, int r2, int c2) {
    return r1==r2 && c1==c2;
  }

  protected boolean isTableCell(int r, int c) {
    return r > -1 && c > -1;
  }

  protected JComponent getRootPane() {
    Component parent=Guitilities.findParentFrameOrDialog(table);
    JRootPane rootPane=null;
    if (parent instanceof JFrame) {
      JFrame frame=(JFrame) parent;
      rootPane=frame.getRootPane();
    }
    if (parent instanceof JDialog) {
      JDialog dialog=(JDialog) parent;
      rootPane=dialog.getRootPane();
    }
    if (rootPane==null) { return null; }
    // The layered pane sits above the content pane, so painting there overlays the table without
    // changing it.
    return rootPane.getLayeredPane();
  }

  private void restoreLastCell() {
    // Repaint the area of the last rollover cell on the root pane.
    JComponent top = getRootPane();
    if (top==null) { return; }
    if (lastRect!=null) {
      // Only the stored rectangle is repainted; lastRect is in layered-pane coordinates, matching
      // top.
      top.repaint(lastRect);
    }
  }

}
