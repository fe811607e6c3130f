package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import com.sap.aii.utilxi.swing.toolkit.table.DefaultRenderer;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Renderer of an object table: a cell is drawn selected when it belongs to the same object as the
 * selected cell, so an object spanning several cells shows as one selection.
 */
public class ObjectSelectionCellRenderer extends DefaultRenderer {
    private static final long serialVersionUID = 42;

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        boolean selected = isSelected;
        // Cells the table already selects pass unchanged.
        if (!selected && table.getModel() instanceof IObjectTableModel) {
            int selRow = table.getSelectedRow();
            int selCol = table.getSelectedColumn();
            // With no selection, both indices are -1, so nothing extra is highlighted.
            if (selRow >= 0 && selCol >= 0) {
                IObjectTableModel m = (IObjectTableModel) table.getModel();
                // View indices are converted to model indices, so sorted or moved columns still
                // compare the right objects.
                Object selectedObject = m.getObjectAt(table.convertRowIndexToModel(selRow), table.convertColumnIndexToModel(selCol));
                Object cellObject = m.getObjectAt(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
                // A selected cell without an object highlights nothing more. Matching uses equals
                // on the objects.
                selected = selectedObject != null && selectedObject.equals(cellObject);
            }
        }
        return super.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
    }
}
