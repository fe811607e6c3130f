package com.sap.aii.utilxi.swing.toolkit.table.polytable.columns;

import com.sap.aii.utilxi.swing.toolkit.table.columns.DefaultTableController;

import javax.swing.JTable;

/** Shows and hides the columns of a poly table as the column model and the user's layout say. */
public class DefaultTableColumnController extends DefaultTableController {

    /**
     * Adds nothing: table and model go to the base controller unchanged.
     */
    public DefaultTableColumnController(JTable table, IColumnModel model) {
        super(table, model);
    }
}
