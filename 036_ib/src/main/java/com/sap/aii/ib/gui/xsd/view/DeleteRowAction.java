/*
 * Removes every removable node among the selected rows of the XSD tree table, then selects the row
 * above the first selected one. isEnabled needs an editable table with a selection and at least
 * one node whose mayBeRemoved is true; actionPerformed repeats that check and then removes, from
 * the last selected row back to the first, only the nodes that may be removed.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.core.xsd.table.XsTNode;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class DeleteRowAction extends TableAction {

    private static final long serialVersionUID = 42L;

    protected static final String RB_XSDTREETABLE =
        "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";

    public DeleteRowAction(ITableAgent owner) {
        super(
        		ToolkitIcons.DELETE_ROW,
            BabelMessage.createString(RB_XSDTREETABLE + "DELETE_ROW_NAME"),
            BabelMessage.createString(
                RB_XSDTREETABLE + "DELETE_ROW_QUICKINFO"));
        // Shortcut is Ctrl+Shift+D.
        setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        setEnabled(true);
        setOwner(owner);
    }

    /**
     * @see javax.swing.Action#isEnabled()
     */
    public boolean isEnabled() {
        // With no selection or a read-only table, the action is disabled without looking at any
        // node.
        if (polyTable.getSelectedRowCount() == 0 || !polyTable.isEditable())
            return false;

        // at least one node selected, that may be removed?
        boolean rvalue = false;
        // get nodes
        int[] rowIndices = polyTable.getSelectedRows();
        XsdTreeTable xsdTable = (XsdTreeTable) polyTable;
        for (int i = 0; i < rowIndices.length; i++) {
            XsTNode node = (XsTNode) xsdTable.getNodeForRow(rowIndices[i]);
            // The results are ORed, so one removable node is enough: with rows 2 and 5 selected
            // and only row 5 removable, the action is enabled.
            rvalue |= node.mayBeRemoved();
        }
        return rvalue;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // Repeats the enablement rule so nothing happens when no removable node is selected.
        if (!isEnabled())
            return;
        // get nodes
        int[] rowIndices = polyTable.getSelectedRows();
        XsdTreeTable xsdTable = (XsdTreeTable) polyTable;
        // Ends any open cell edit before the model changes.
        xsdTable.stopEditing();
        // remove "backwards" to keep row numbers
        for (int i = rowIndices.length - 1; i >= 0; i--) {
            // getSelectedRows is ascending, so walking it backwards removes higher rows first; for
            // rows 2 and 5, row 5 goes first and row 2 still points at the same node.
            XsTNode node = (XsTNode) xsdTable.getNodeForRow(rowIndices[i]);
            if (node.mayBeRemoved())
                node.remove();
        }
        // rowIndices[0] is the lowest selected row: a selection starting at row 4 selects row 3,
        // while one starting at row 0 leaves the selection as it is.
        int newSelectedRow = rowIndices[0] - 1;
        if (newSelectedRow >= 0) {
            xsdTable.setRowSelectionInterval(newSelectedRow, newSelectedRow);
        }
    }
}
