package com.sap.aii.utilxi.swing.toolkit.table.columns;

import java.util.Comparator;

/**
 * Should be implemented by tables models, to add sort support <br>
 * 
 */
public interface ISortSupportProvider {

    /**
     * Sort support object for the table model<br>
     * @return - non-null sort support object
     */
    public ISortSupport getSortSupport();

    /**
     * This is one of 2 ways to implement sort in model<br>
     * this method should return comparator for table rows<br>
     * (do not forget to make changes in the {@link ISortSupport#doSort(int, boolean)} if you change sort behavior)
     * @param col column index
     * @param ascending - ascending or descending sort
     * @return comparator for given column and sort mode
     */
    public Comparator getRowComparator(int col, boolean ascending);

}//end interface
