package com.sap.aii.utilxi.swing.framework.tables;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

/**
 * Sorts an object table when the user clicks the header of a sortable column: ascending first,
 * then alternating; the header shows the column pressed while the button is down.
 */
class HeaderListener extends MouseAdapter {
    private final JTableHeader header;
    private final SortButtonRenderer renderer;
    private final SortableObjectTableModel model;

    HeaderListener(JTableHeader header, SortButtonRenderer renderer, SortableObjectTableModel model) {
        this.header = header;
        this.renderer = renderer;
        this.model = model;
    }

    public void mousePressed(MouseEvent e) {
        int col = header.columnAtPoint(e.getPoint());
        if (col < 0) {
            return;
        }
        // The model needs the model index; the renderer works with view columns.
        int modelCol = header.getTable().convertColumnIndexToModel(col);
        if (!model.isSortable(modelCol)) {
            return;
        }
        renderer.setPressedColumn(col);
        renderer.setSelectedColumn(col);
        header.repaint();
        // Stops any edit before sorting, so the value is committed to its own row rather than to
        // whichever row moves under the editor.
        if (header.getTable().isEditing()) {
            header.getTable().getCellEditor().stopCellEditing();
        }
        // The sort direction is read from the renderer's state for the clicked view column.
        model.sort(modelCol, renderer.getState(col) == SortButtonRenderer.ASCENDING);
        header.getTable().repaint();
    }

    public void mouseReleased(MouseEvent e) {
        // A release anywhere clears the pressed look.
        renderer.setPressedColumn(-1);
        header.repaint();
    }
}
