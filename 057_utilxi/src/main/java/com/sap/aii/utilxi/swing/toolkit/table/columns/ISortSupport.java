package com.sap.aii.utilxi.swing.toolkit.table.columns;

/**
 * Sort support for table model<br>
 * 
 */
public interface ISortSupport {

    /**
     * Performs sort for table model, rearanging the internal data
     * @param col column index
     * @param ascending - ascending or descending sort
     */
    public void doSort(int col, boolean ascending);

    /**
     * Resets any settings you may have done by sorting the model data<br>
     * you may use a flag for this purpose for example.
     */
    public void unsort();

    /**
     * Converts sorted row index back to model index
     * @param modelRow - zero-based index of view row to convert to a model row index
     * @return row index in data model
     */
    public int convertToModelIndex(int modelRow);

    /**
     * Converts model row index to sorted index<br>
     * used in tables of specific view, like tables with checkboxes<br>
     * @param dataRow - zero-based index of model row to convert to a view row index
     * @return row index in sorted data
     */
    public int convertToSortedIndex(int dataRow);

    /**
     * Used to determine current sort column
     * @return - column index
     */
    public int getCurrentSortColumn();

    /**
     * Used to determine current sort mode
     * @return true if current sort mode is ascending
     */
    public boolean isCurrentSortModeAscending();

}//end interface
