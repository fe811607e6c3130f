/*
 * Wraps a tree-table cell renderer to paint striped rows. It lets the wrapped renderer build its
 * component, then recolors both that component and the inner DefaultTreeCellRenderer by row parity
 * and selection. The inner renderer's own selection and non-selection colors are then pinned to
 * the colors chosen here, so its tree painting cannot override them.
 */
package com.sap.aii.ib.gui.transport.editor;

import com.sap.aii.utilxi.swing.framework.propertysheet.TreeTblCellRenderer;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Customizes Cell and Tree Renderers.
 */
public class NameCellRenderer implements TableCellRenderer {

  private static final Color LIGHT_FROG = UITableSettings.getAlternatingBackground();

  private static final Color DARK_FROG = UITableSettings.getBackground();

  private static final Color SELECTED_FROG = UITableSettings.getSelectionBackground();

  private TreeTblCellRenderer originalRenderer;

  protected static final Border noFocusBorder = new EmptyBorder(0, 1, 0, 0);

  /**
   * Constructor for {@link com.sap.aii.ib.gui.transport.editor.NameCellRenderer}
   * @param originalRenderer
   */
  public NameCellRenderer(TreeTblCellRenderer originalRenderer) {
    this.originalRenderer = originalRenderer;

  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
      int row, int column) {

    Color color = null;
    // Even rows get the normal table background and odd rows the alternating one; row 3, for
    // example, gives 3 % 2 = 1 and so LIGHT_FROG.
    if (row % 2 == 0)
      color = DARK_FROG;
    else
      color = LIGHT_FROG;

    TreeTblCellRenderer r = (TreeTblCellRenderer) originalRenderer.getTableCellRendererComponent(table, value,
        isSelected, hasFocus, row, column);

    TreeCellRenderer tcr = r.getCellRenderer();
    // Requires the wrapped tree renderer to be a DefaultTreeCellRenderer; any other type fails
    // this cast.
    DefaultTreeCellRenderer dtcr = (DefaultTreeCellRenderer) tcr;

    //remove the default focus border
    dtcr.setBorder(NameCellRenderer.noFocusBorder);

    if (isSelected) {
      // With focus, only the outer component takes the selection color, while the name keeps its
      // stripe color and gets the focus border. Without focus, the name is painted selected too.
      if (hasFocus) {
        r.setBackground(SELECTED_FROG);
        dtcr.setBackground(color);
        dtcr.setBorder(UITableSettings.getFocusCellHighlightBorder()); //row focus
      } else {
        r.setBackground(SELECTED_FROG);
        dtcr.setBackground(SELECTED_FROG);
      }
    } else {
      r.setBackground(color);
      dtcr.setBackground(color);
    }
    /* always set the same colors */
    dtcr.setBackgroundNonSelectionColor(dtcr.getBackground());
    dtcr.setBackgroundSelectionColor(dtcr.getBackground());
    dtcr.setTextNonSelectionColor(dtcr.getForeground());
    dtcr.setTextSelectionColor(dtcr.getForeground());

    return r;
  }

}
