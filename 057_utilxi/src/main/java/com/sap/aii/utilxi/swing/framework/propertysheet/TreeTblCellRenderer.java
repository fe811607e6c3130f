/*
 * Draws the tree column of a property-sheet table by setting up the shared tree renderer again for
 * each row before it returns itself as the cell component. Each call copies the row height and
 * sets a border that depends on selection. It removes all tree icons and sets the tooltip to the
 * line's short description. It then picks a font by line type: bold for groups, bold italic for
 * multiline lines and plain for the rest.
 */
package com.sap.aii.utilxi.swing.framework.propertysheet;

import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableCellRenderer;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModelAdapter;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

public class TreeTblCellRenderer extends TreeTableCellRenderer {

  /**
   * One zero-inset border shared by all instances, so unselected cells reserve no border space.
   */
  private static final Border noFocusBorder = new EmptyBorder(0, 0, 0, 0);

  public TreeTblCellRenderer(TreeModel model, JTable table) {
    super(model);
    myTable = table;
    setShowsRootHandles(false);
  }

  /**
   * Leaves the table unset; setTable must supply it later.
   */
  public TreeTblCellRenderer(TreeModel model) {
    super(model);
    setShowsRootHandles(false);
  }

  public void setTable(JTable table) {
    myTable = table;
  }

  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row, int column) {
    visibleRow = row;
    // Copies this row's height from the table, so rows of different heights stay aligned with the
    // other columns.
    setRowHeight(table.getRowHeight(row));

    if (isSelected) {
      setBorder(UITableSettings.getFocusCellHighlightBorder());
    } else {
      setBorder(noFocusBorder);
    }
    // The background does not change with selection; a selected row shows only its border and the
    // selection text color.
    setBackground(UITableSettings.getBackground());

    // value must be an IPropertyLine or null, otherwise the cast throws ClassCastException.
    IPropertyLine line = (IPropertyLine) value;
    TreeCellRenderer tcr = getCellRenderer();
    if (tcr instanceof DefaultTreeCellRenderer) {
      DefaultTreeCellRenderer dtcr = (DefaultTreeCellRenderer) tcr;
      // The table's model must be a TreeModelAdapter, otherwise this cast throws.
      TreeTableModelAdapter mdl = (TreeModelAdapter) table.getModel();

      PropertyNode nd = (PropertyNode) ((TreeModelAdapter) mdl).nodeForRow(row);

      dtcr.setLeafIcon(null);
      dtcr.setIcon(null);
      dtcr.setClosedIcon(null);
      dtcr.setOpenIcon(null);
      dtcr.setBackgroundNonSelectionColor(UITableSettings.getBackground());
      dtcr.setBackgroundSelectionColor(null);
      dtcr.setTextSelectionColor(ColorFactory.getColor(17));
      dtcr.setTextNonSelectionColor(null);
      // setting the tooltip text

      dtcr.setToolTipText( (line != null) ? line.getShortDescription() : null);

      if (value instanceof IGroupPropertyLine) {
        dtcr.setFont(new Font("Dialog", Font.BOLD, 12));
        // Root handles are switched on for every group row and off for every other row, so each
        // row resets the setting left by the row before.
        setShowsRootHandles(true);
      } else {

        if (value instanceof IMultilinePropertyLine) {
          dtcr.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 12));
        } else {
          dtcr.setFont(new Font("Dialog", Font.PLAIN, 12));
        }
        setShowsRootHandles(false);

      }
    }
    return this;
  }

}
