package com.sap.aii.ib.gui.search.result;

import com.sap.aii.ib.gui.shelp.table.SelectTableModel;
import com.sap.aii.ib.gui.shelp.table.ShelpHeaderListener;
import com.sap.aii.ib.gui.shelp.table.ShelpTableHeaderRenderer;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * This class is used as base class for the hinter table with different
 * column headers.
 */
public class AdaptiveSortableTableModelAgent extends AbstractTableModelAgent {

  /**
   * One renderer instance is shared by every agent and table, so it must hold no per-table state.
   */
  private static DefaultHeaderRenderer defaultHeaderRenderer = new DefaultHeaderRenderer();
  private ShelpTableHeaderRenderer headerRenderer;
  private ShelpHeaderListener headerListener;
  /**
   * Stays true until the first setup with a SelectPolyTableModel; later setups skip listener
   * registration.
   */
  private boolean startup = true;
  /**
   * True while column 0 shows the plain default renderer; adjustHeader uses it to switch back only
   * once.
   */
  private boolean defaultHeaderInstalled = false;
  private boolean reorderingAllowed = false;

  public Class getModelInterfaceType() {
    return SelectPolyTableModel.class;
  }

  public void setColumnReorderingAllowed(boolean allowReordering) {
    this.reorderingAllowed = allowReordering;
  }

  /**
   * Installs the clickable header renderer and, on first call, the header
   * mouse listener.
   */
  public void setup(PolyTable table, TableModel model) {
    super.setup(table, model);

    if (model instanceof SelectPolyTableModel) {
      if (startup) {
        JTableHeader header = table.getTableHeader();
        headerRenderer = new ShelpTableHeaderRenderer(false);
        headerListener = new ShelpHeaderListener(header, headerRenderer);
        header.addMouseListener(headerListener);
        // Cleared so that a second setup on the same agent adds no second mouse listener to the
        // header.
        startup = false; // to avoid multiple listeners (mouse and table
                         // header) if table is in the hierarchy twice
      }
      // Runs on every setup, not only the first, because each table gets its own column objects
      // that need the renderer.
      installClickableHeaderRenderer(); // in case we have two tables using
                                        // the same model, new column
                                        // objects are created for both
    }
  }

  /**
   * To be called when hints are set to the model.
   */
  public void adjustHeader() {
    // model could be resultstable or errortable
    // switch between asc/dec hinting or default hinting
    boolean resultsAvailable = ((SelectTableModel) model).resultsAvailable();

    // With results the sortable header is restored; without them only the first switch to the
    // default header does work, repeated calls are no-ops.
    if (resultsAvailable) {
      installClickableHeaderRenderer();
      headerListener.resetState();
      headerRenderer.init(false);
      // Reordering is restored and the header repainted only when coming back from the default
      // header.
      if (defaultHeaderInstalled) {
        table.getTableHeader().setReorderingAllowed(reorderingAllowed);
        headerListener.tableHeaderChanged(); // Be sure that TableHeaderListener
                                             // is reinvoked !
        table.getTableHeader().repaint();
        defaultHeaderInstalled = false;
      } else
        headerListener.tableHeaderChanged();
    } else if (!defaultHeaderInstalled) {
      // Only column 0 gets the default renderer; the other columns keep the clickable renderer.
      table.getColumnModel().getColumn(0).setHeaderRenderer(
          defaultHeaderRenderer);
      table.getTableHeader().setReorderingAllowed(false);
      table.getTableHeader().repaint();
      defaultHeaderInstalled = true;
    }
  }

  /**
   * Install ColumnHeaderRenderer for all columns. This is necessary because
   * the Header stay with the column and do not change the model.
   */
  void installClickableHeaderRenderer() {
    TableColumnModel columnModel = table.getColumnModel();
    int n = columnModel.getColumnCount();

    // Every column is set each time because renderers belong to the TableColumn, not the model, so
    // new columns start without it.
    for (int i = 0; i < n; i++) {
      TableColumn column = columnModel.getColumn(i);
      column.setHeaderRenderer(headerRenderer);
    }
  }

  /**
   * Removes all hints from the Model, switch back to default sorting column
   * and removes and visual hints from the header Ensures updating the Model
   * over HeaderListener
   */
  public void reset() {
    // Same sequence as adjustHeader with results, but always repaints and does not touch
    // reordering or defaultHeaderInstalled.
    installClickableHeaderRenderer();
    headerListener.resetState();
    headerRenderer.init(false);
    headerListener.tableHeaderChanged();
    table.getTableHeader().repaint();
  }

  public boolean canReset() {
    return false;
  }

  private static class DefaultHeaderRenderer extends DefaultTableCellRenderer {

    /**
     * Set text left of icon.
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {

      JLabel label = (JLabel) super.getTableCellRendererComponent(table,
          value, isSelected, hasFocus, row, column);
      // Places the header text to the left of any icon.
      label.setHorizontalTextPosition(SwingConstants.LEFT);
      return label;
    }

  }
}
