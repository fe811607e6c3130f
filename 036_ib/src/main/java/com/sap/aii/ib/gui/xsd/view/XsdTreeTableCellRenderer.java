package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.core.xsd.table.XsTCell;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableCellRenderer;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

/**
 * This class implements a specific cell renderer for the
 * {@link com.sap.aii.ib.core.xsd.table.XsTCell} object.
 * <p>
 *
 */
public class XsdTreeTableCellRenderer extends TreeTableCellRenderer {

  private static final long serialVersionUID = 42L;

  /**
   * empty placeholder icon
   */
  protected Icon dummyIcon;

  /**
   * Constructs a new instance of XsdTreeTableCellRenderer.
   */

  public XsdTreeTableCellRenderer(TreeModel model) {
    // The zero-size icon is created before initialize runs, so initialize and subclasses
    // overriding it can use it.
    super(model);
    dummyIcon = new DummyIcon();
    initialize();
  }

  /**
   * Constructs a new instance of XsdTreeTableCellRenderer.
   */

  public XsdTreeTableCellRenderer(TreeModel model, JTable table) {
    super(model, table);
    dummyIcon = new DummyIcon();
    initialize();
  }

  /**
   * Util method.
   */
  protected void initialize() {

    // get the default trees cell renderer
    DefaultTreeCellRenderer dcr = (DefaultTreeCellRenderer) getCellRenderer();

    // set its icons to empty
    dcr.setLeafIcon(null);
    dcr.setClosedIcon(null);
    dcr.setOpenIcon(null);

    // now let the background color of selection be painted
    putClientProperty("Tree.paintSelectionBackground", Boolean.TRUE);
    // Client property keys are plain strings read elsewhere; renaming either one silently drops
    // its effect.
    putClientProperty("DoNotFrog", Boolean.TRUE);
    
  }

  public void updateUI() {

    // Calling super first lets the look and feel reset the tree renderer, and the table settings
    // colors below then override its selection colors.
    super.updateUI();

    // set selection colors
    TreeCellRenderer tcr = getCellRenderer();

    if (tcr instanceof DefaultTreeCellRenderer) {
      DefaultTreeCellRenderer dtcr = (DefaultTreeCellRenderer) tcr;
      dtcr.setTextSelectionColor(UITableSettings.getSelectionForeground());
      dtcr.setBackgroundSelectionColor(UITableSettings.getSelectionBackground());
      dtcr.setEnabled(true);
    }

  }

  /**
   * Returns this component, whose tree renderer paints the row; the table's value for the column
   * is used only when it is an XsTCell.
   */
  public Component getTableCellRendererComponent(JTable table,
          Object value,
          boolean isSelected,
          boolean hasFocus,
          int row,
          int column) {

    // the value parameter is actually the value in the first column
    // of a row.

    // -- 1. store some state

    // which row is currently beeing rendered?
    // heavily used by the renderer.
    visibleRow = row;

    // set the row height
    setRowHeight(table.getRowHeight(row));

    // get the default trees cell renderer
    DefaultTreeCellRenderer dcr = (DefaultTreeCellRenderer) getCellRenderer();

    // Border and icons are reset on every call because the single tree renderer is shared by all
    // rows and keeps state from the last one painted.
    dcr.setBorder(null);

    // set its icons to empty
    dcr.setLeafIcon(null);
    dcr.setClosedIcon(null);
    dcr.setOpenIcon(null);

    // Assumes the table is a PolyTable; any other JTable throws ClassCastException here.
    boolean cellEditable = ((PolyTable) table).isEditable();

    if (value instanceof XsTCell) {
      XsTCell aCell = (XsTCell) value;

      // set the display value.
      // will be painted by calling one of the paint methods.
      dcr.setText(aCell.getValue());

      // jene zelle ist editierbar wenn ihre Tabelle
      // und sie selbst editierbar ist.
      cellEditable = cellEditable && aCell.isEditable();

      if (isSelected) {
        setBackground(UITableSettings.getSelectionBackground());
        setForeground(UITableSettings.getSelectionForeground());
        dcr.setBackground(this.getBackground());
        dcr.setForeground(this.getForeground());
      } else {

        if (cellEditable) {

          setBackground(UITableSettings.getEditableBackground());
          setForeground(UITableSettings.getEditableForeground());
          dcr.setBackground(getBackground());
          dcr.setForeground(getForeground());

        } else {

          setBackground(UITableSettings.getBackground());
          setForeground(UITableSettings.getForeground());
          dcr.setBackground(getBackground());
          dcr.setForeground(getForeground());

        }

      }

      // is it focus cell
      if (hasFocus) {
        // Focus styling comes after the selection colors and overrides them, so a focused,
        // selected cell shows focus colors, not selection colors.
        dcr.setBorder(UITableSettings.getFocusCellHighlightBorder());
        if (cellEditable) {
          dcr.setBackground(UITableSettings.getFocusCellBackground());
          dcr.setForeground(UITableSettings.getFocusCellForeground());
        } else {
          dcr.setBackground(UITableSettings.getBackground());
          dcr.setForeground(UITableSettings.getForeground());
        }
        
        
      }

      // for any cell
      if ( aCell.getErrorMessage() != null ) {
          // The error foreground is applied last, so it wins over selection, editable and focus
          // colors.
          dcr.setForeground(UITableSettings.getErrorForeground());
      }

    }
    
    // Selection and non-selection colors are made equal, so the tree renderer paints what was
    // chosen above whether or not its own row is selected.
    dcr.setBackgroundNonSelectionColor(dcr.getBackground());
    dcr.setBackgroundSelectionColor(dcr.getBackground());
    dcr.setTextNonSelectionColor(dcr.getForeground());
    dcr.setTextSelectionColor(dcr.getForeground());

    return this;

  }

  /**
   * Empty icon of zero size.
   */
  static private class DummyIcon implements Icon {

    public void paintIcon(Component c, Graphics g, int x, int y) {

    }

    public int getIconWidth() {
      return 0;
    }

    public int getIconHeight() {
      return 0;
    }

  } // inner class DummyIcon
  
  
} // class XsdTreeTableCellRenderer
