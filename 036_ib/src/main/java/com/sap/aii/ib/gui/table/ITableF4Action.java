package com.sap.aii.ib.gui.table;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;

/**
 * This interface indicates that the actions have F4 related information that needs messages like the table the action
 * is attached to.
 */

public interface ITableF4Action
{
    /**
     * Set the table that this action works on.
     * @param table - the table that this action is on.
     */
    public void setTable(PolyTable table);
}
