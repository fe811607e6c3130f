/*
 * Shows the search conditions as a two-column table, with the caption in column 0 and the rendered
 * value in column 1. Only column 1 of editable conditions can be edited. A finished edit flows
 * from the cell editor to valueModified, then to table.setValueAt, then to the model's setValueAt,
 * and finally to condition.setValue. A condition that has a combo box is edited through a
 * DefaultCellEditor wrapping that box, and its list entries are shown through the condition's
 * renderer. The panel holding the table is built on the first call to getPanel.
 */
package com.sap.aii.ib.gui.f4;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ModificationsAgent;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

/**
 * Table of the search conditions, showing the caption of each
 * condition and its value, which can be edited for editable
 * conditions.
 */
public final class ConditionEditor implements ModificationListener {

  private static class ConditionTableModel extends AbstractTableModel {

    /**
     * The array belongs to the caller, and edits are written into these same condition objects.
     */
    private ISearchCondition[] conditions;

    public ConditionTableModel(ISearchCondition[] conditions) {
      this.conditions = conditions;
    }

    public int getRowCount() {
      return conditions.length;
    }

    public int getColumnCount() {
      return 2;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      ISearchCondition condition = conditions[rowIndex];
      switch (columnIndex) {
        case 0:
          return condition.getAttributeCaption();
        case 1:
          // Displays the rendered form of the value, while edits are stored raw through setValue.
          return condition.renderValue();
        default:
          return null;
      }
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      // The column index is ignored because isCellEditable allows edits only in column 1.
      conditions[rowIndex].setValue(aValue);
    }

    /**
     * The array must not be null, since getRowCount reads its length. The fired event makes the
     * table re-read every row.
     */
    public void setConditions(ISearchCondition[] conditions) {
      this.conditions = conditions;
      this.fireTableDataChanged();
    }

    public String getColumnName(int columnIndex) {
      switch (columnIndex) {
        case 0:
          return BabelMessage.createString(
              "com.sap.aii.ib.gui.f4.rb_F4.COL_ATTRIBUTE", new Object[0]);
        case 1:
          return BabelMessage.createString(
              "com.sap.aii.ib.gui.f4.rb_F4.COL_VALUE", new Object[0]);
        default:
          return "";
      }
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return (columnIndex == 1 && this.conditions[rowIndex].isEditable());
    }

  }

  public ConditionEditor(ISearchCondition[] conditions,
      String searchCriteriaLabel) {
    this.searchCriteriaLabel = searchCriteriaLabel;
    // A null array becomes empty, so the table starts with 0 rows.
    if (conditions == null) {
      conditions = new ISearchCondition[0];
    }
    this.model = new ConditionTableModel(conditions);
    this.table = new PolyTable(this.model, false) {

      public TableCellEditor getCellEditor(int row, int column) {
        // Reads the model's current array, so conditions swapped in by setConditions are used here
        // too.
        ISearchCondition condition = ConditionEditor.this.model.conditions[row];
        JComboBox comboBox = condition.getComboBox();
        if (comboBox != null) {
          AttributeRenderer renderer = condition.getAttributeRenderer();
          if (renderer != null) {
            // A new list renderer is installed each time an editor is requested, replacing the
            // earlier one. It shows renderer.getRenderingValue(item), while the selected item
            // itself stays the raw object.
            comboBox.setRenderer(new DefaultListCellRenderer() {

              public Component getListCellRendererComponent(JList list,
                  Object value, int index, boolean isSelected,
                  boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, renderer
                    .getRenderingValue(value), index, isSelected, cellHasFocus);
              }

            });
          }
          // The condition is also the combo box's action listener, so a selection updates its
          // value directly as well.
          return new DefaultCellEditor(comboBox);
        }
        return super.getCellEditor(row, column);
      }

    };
    this.table.addTableAgent(new ModificationsAgent(), true);
    // Registers this editor so that valueModified receives the events the table reports.
    this.table.addModificationListener(this);
    this.table.setCellSelectionEnabled(false);
    this.table.getTableHeader().setReorderingAllowed(false);
  }

  /** 
   * Replaces the conditions shown in the table.
   */
  public void setConditions(ISearchCondition[] conditions) {
    this.model.setConditions(conditions);
  }

  /** 
   * Returns the panel holding the table, creating it on the first call.
   */
  public JPanel getPanel() {
    if (this.tablePanel == null) {
      this.tablePanel = new PolyTablePanel(this.table);
      this.tablePanel.setTitle(this.searchCriteriaLabel);
      // Column widths are adjusted before the preferred size is measured, so the measured size
      // includes them.
      Guitilities.adjustColumnWidth(this.table);
      Dimension dim = this.tablePanel.getPreferredSize();
      // Adds 50 pixels to the preferred height. Setting the maximum to the same size keeps the
      // panel from growing past it.
      dim.height = dim.height + 50;
      this.tablePanel.setPreferredSize(dim);
      this.tablePanel.setMaximumSize(dim);
    }
    return this.tablePanel;
  }

  /**
   * Read by the table's getCellEditor override to find the condition for a row.
   */
  final ConditionTableModel model;

  private final PolyTable table;

  private String searchCriteriaLabel;

  // The panel holding the table, created lazily.
  private PolyTablePanel tablePanel = null;

  public void valueModified(ModificationEvent modificationEvent) {
    Object modificationSource = modificationEvent.getSource();
    // Only edits in the value column that come from a cell editor are taken. For example,
    // finishing an edit in row 2 writes the editor's value into conditions[2].
    if (modificationSource instanceof TableCellEditor
        && this.table.getEditingColumn() == 1) {
      this.table.setValueAt(((TableCellEditor) modificationSource)
          .getCellEditorValue(), this.table.getEditingRow(), 1);
    }
  }

}
