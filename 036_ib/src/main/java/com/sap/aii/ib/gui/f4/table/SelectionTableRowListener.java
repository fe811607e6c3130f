package com.sap.aii.ib.gui.f4.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * MouseListener toggling the checkbox of a row of the selection table
 */
final class SelectionTableRowListener extends MouseAdapter {
	
    private SelectionTable table;

    SelectionTableRowListener(SelectionTable table) {
        this.table = table;

    }

    /**
     * Only reacts on non-checkbox columns; clicks on the checkbox column
     * are handled by its cell editor.
     *
     * {@inheritDoc}
     */
    public void mouseClicked(MouseEvent e) {
		
        // Clicks in the Boolean checkbox column are left to the cell editor so the row is not
        // toggled twice.
        int col = table.columnAtPoint(e.getPoint());
        Class<?> columnClass = table.getModel().getColumnClass(col);
        if (columnClass == Boolean.class) {
			return;
		}
        // The row at the point is used as is; a click below the last row gives -1.
        int rowAtPoint = table.rowAtPoint(e.getPoint());
        ((SelectionTableModel) table.getModel()).check(rowAtPoint);
        table.getSelectionModel().setSelectionInterval(rowAtPoint,
                rowAtPoint);
    }
}
