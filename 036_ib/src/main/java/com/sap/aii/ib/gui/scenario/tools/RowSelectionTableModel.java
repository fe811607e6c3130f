package com.sap.aii.ib.gui.scenario.tools;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
    RowSelectionTableModel enhances standard table model by
    a mechanism to select rows, also known as marqued rows.
    Selected rows marquees can be accessed individually
    and as an array of row indexes.
    <p>Selection of rows can be set to single or multiple
    row selection by constructing or setting the
    instance variable.
    <p>When using this table model for a swing table - always
    enable a control column for marquee indication update!
    
    @see AbstractTableModel
*/
public abstract class RowSelectionTableModel extends AbstractTableModel {
    
    // constants
    public static final int     MULTIPLE_ROW_SELECTION = 0;
    public static final int      SINGLE_ROW_SELECTION = 1; 
    
    // instance data
    protected ArrayList             selectedRows = new ArrayList();
    private int                   selectionMode = MULTIPLE_ROW_SELECTION;
    
    /**
        RowSelectionTableModel default constructor.
        Sets selection mode to multiple selection.
    */
    public RowSelectionTableModel() {
        
    }
    
    /**
        RowSelectionTableModel cunstructor.
        Sets selection mode.
        @param mode MULTIPLE_ROW_SELECTION or SINGLE_ROW_SELECTION
    */
    public RowSelectionTableModel( int mode ) {
        selectionMode = mode;
    }
    
    /**
        Gets table cells class type.
        @param columnIndex the column index
        @return Class the cell value class
    */
    @Override
    public Class getColumnClass( int columnIndex ) {
        // Needs at least one row; the class of row 0 stands for the whole column.
        return getValueAt( 0, columnIndex).getClass();
    }
    
    /**
        Gets if cell is editable or not - only the first column is.
        @param rowIndex the selected row
        @param columnIndex the selected column
    */
    @Override
    public final boolean isCellEditable( int rowIndex, int columnIndex ) {
        if ( columnIndex == 0 )
            return true;
        return false;
    }
    
    /**
        AbstractTableModel standard instance method.
        Reacts only on first column for selection info update
        and depending on selection mode clears all selections
        when new selection happens.
    */
    @Override
    public void setValueAt( Object aValue, int rowIndex, int columnIndex ) {
        // Only the first column stores selection state; writes to other columns are ignored.
        if ( columnIndex != 0 )
            return;
            
        if ( selectionMode == SINGLE_ROW_SELECTION )
            clearSelection(); // remove previous selection
        
        // Indexes into the list directly without adjusting it first, so the row must already be
        // tracked, for example through an earlier isSelected call.
        Boolean oldValue = (Boolean) selectedRows.get( rowIndex );
        
        if ( !oldValue.equals( aValue ) )
            selectedRows.set( rowIndex, aValue );
    }
    
    /**
        Indicates if given row is selected (marqued - RowSelect).
        @param row index
        @return Boolean true - this row is selected; false - this row isn't
    */
    public Boolean isSelected( int row ) {
        // Grows or shrinks the selection list to the current row count before reading.
        adjustSelectableRows();
        return (Boolean) selectedRows.get( row );
    }
    
    /**
        Getting all selected rows as array of int.
        @return int[] array of selected row indexes
    */
    public int[] getSelectedRows() {
        // Sized to all rows; for example with rows 1 and 3 of 5 selected the result is 1, 3, -1,
        // -1, -1.
        int[] selList = new int[selectedRows.size()];
        int             kk = 0;
        for (int ii=0; ii<selectedRows.size(); ii++) {
            Boolean selected = (Boolean) selectedRows.get( ii );
            if ( selected.booleanValue() == true ) {
                selList[kk++] = ii;
            }
        }
        // mark end of selection list with -1
        for (int ii=kk; ii<selList.length; ii++) {
            selList[ii] = -1;
        }
        
        return selList;
    }
    
    /**
        Gets current selection mode.
        @return int MULTIPLE_ROW_SELECTION / SINGLE_ROW_SELECTION
    */
    public int getSelectionMode() {
        return selectionMode;
    }
    
    /**
        Sets current selection mode.
        Selections are reset when leaving single row selection mode.
        @param mode MULTIPLE_ROW_SELECTION / SINGLE_ROW_SELECTION
    */
    public void setSelectionMode( int mode ) {
        // Selections are cleared when the old mode is single, before the new mode is stored.
        if ( selectionMode == SINGLE_ROW_SELECTION )
            clearSelection(); // reset selections
        
        selectionMode = mode;
    }
    
    /**
        Clears all selection information.
    */
    public void clearSelection() {
        Boolean fbool = new Boolean( false );
        for (int ii=0; ii<selectedRows.size(); ii++) {
            selectedRows.set( ii, fbool );
        }
    }
    
    // internal method to adjust the selection list depending on
    // the table dimensions (row count)
    protected void adjustSelectableRows() {
        int rows = getRowCount();
        // New rows start unselected; on shrink the states of the leading rows are kept.
        if ( rows == selectedRows.size() ) {
            // nothing to do
            return;
        }
        else if ( rows < selectedRows.size() ) {
            // rows number reduced - adjust array size by create a new array
            // get new array size
            ArrayList newList = new ArrayList( rows );
            for (int ii=0; ii<rows; ii++) {
                newList.add( ii, selectedRows.get( ii ) );
            }
            selectedRows = newList;
        }
        else if ( rows > selectedRows.size() ) {
            // new entries must add
            Boolean fbool = new Boolean( false );
            for (int ii=selectedRows.size(); ii<rows; ii++) {
                selectedRows.add( ii, fbool );
            }
        }
    }
}
