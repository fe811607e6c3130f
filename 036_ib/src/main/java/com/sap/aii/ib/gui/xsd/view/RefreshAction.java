/*
 * Shows the table anew from its model: the action fires a data change on the model, selects again
 * the row index selected before, and then passes the event on to its owner agent.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;

import java.awt.event.ActionEvent;

import javax.swing.table.AbstractTableModel;

/**
 * Shows the schema tree table anew from its model, keeping the selected row.
 */
public class RefreshAction extends TableAction {

    private static final long serialVersionUID = 42L;

    protected final static String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";

    public RefreshAction(ITableAgent owner) {
        super(ToolkitIcons.REFRESH, BabelMessage.createString(RB_XSDTREETABLE + "REFRESH_NAME"),
                BabelMessage.createString(RB_XSDTREETABLE + "REFRESH_QUICKINFO"));
        setAccelerator("F5");
        setEnabled(true);
        setOwner(owner);
    }

    /**
     * Availability depends only on the model being an AbstractTableModel; the setEnabled(true) in
     * the constructor doesn't decide it.
     */
    public boolean isEnabled() {
        return tableModel instanceof AbstractTableModel;
    }

    public void actionPerformed(ActionEvent e) {
        if (!isEnabled()) {
            return;
        }
        int row = polyTable.getSelectedRow();
        ((AbstractTableModel) tableModel).fireTableDataChanged();
        // The row is kept by index: with no selection (-1) or fewer rows after the refresh,
        // nothing is selected.
        if (row >= 0 && row < polyTable.getRowCount()) {
            polyTable.setRowSelectionInterval(row, row);
        }
        owner.actionPerformed(new ActionEvent(this, e.getID(), e.getActionCommand()));
    }
}
