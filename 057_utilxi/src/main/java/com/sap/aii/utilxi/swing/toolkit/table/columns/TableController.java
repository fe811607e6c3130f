package com.sap.aii.utilxi.swing.toolkit.table.columns;

import javax.swing.JTable;

/**
 * The parent object of a tablecolumns dialog must implement this interface in order to be able
 * to access tables.  
 */
public interface TableController
{
    /**
     * Sets the target table for this dialog.
     *  
     * @param table target table
     */
    public void setTable(JTable table);

    /**
     * Returns the default column layout. The column layout includes column ids and the column widths.
     * With this information the defualt layout of the target table can be restored.
     * 
     * @return the column layout (including column ids, column widths) for the default layout
     */
    public Column[] getDefaultColumnLayout();
    
    /**
     * Returns the current column layout. The column layout includes column ids and the column widths.
     * 
     * @return the column layout (including column ids, column widths)
     */
    public Column[] getColumnLayout();
    
    /**
     * Sets the column layout. The colPosition parameter of the ColumnSpec objects might have changed, and thus
     * this object is responsible for setting the correct column model indices.
     * 
     * @param columns columns 
     */
    public void setColumnLayout(Column[] columns);
    
    /**
     * Sorts the target table.
     * 
     * @param column sort column id
     * @param order sort order
     */
    public void doSort(int column, int order);
}
