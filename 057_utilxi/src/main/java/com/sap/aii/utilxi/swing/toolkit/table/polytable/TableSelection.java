package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import java.io.Serializable;
import java.util.Arrays;

import javax.swing.JTable;

/**
 * TableSelection <br>
 * Class to represent a selection of cells in a JTable. It is solely used by the selection-based view<br>
 * state mechanism of a table object.<br>
 * <i>Note:</i><br>
 * The specific implementation for JTables (instead of a generic implementation) is used because of the fact,<br>
 * that the only type of selection allowed on a JTable are contiguous cells (no arbitrary selections)<br>
 * 
 */
public class TableSelection implements Serializable {

    // for serialization
    private static final long serialVersionUID = 1L;
    
    // the table in context
    protected JTable table;

    // set of rows contained
    protected int[] rows = new int[0];

    // set of columns contained
    protected int[] cols = new int[0];


    /**
     * Constructor. Class is instantiated with the information of the current selection in the table.
     *  A necessary condition to formulate the list of selected cells in the right order is,<br>
     *  that the JTable is using contiguous selections.<br>
     * The Table can span over multiple pages, the structure always encapsulates the<br>
     *  entire set of selcted items.
     * 
     * @param table table in context
     * @param toColModelIndex flag to indicate if the column indices are translated from the viewport
     *  into the column model space (true) or taken as they are (false).
     */
    public TableSelection(JTable table,
                          boolean toColModelIndex) {
        super();

        this.table = table;

        // gather "cells", i.e pairs of selected columns and rows
        rows = table.getSelectedRows();

        // With row-only selection, getSelectedColumns() need not cover the full row, so all
        // columns are listed explicitly.
        int[] tmpCols = null;
        
        if (table.getRowSelectionAllowed() == true && table.getColumnSelectionAllowed() == false) {
        	int numCols = table.getColumnModel().getColumnCount();
        	tmpCols = new int[numCols];
        	for(int i=0; i<numCols; i++) {
        		// These are view positions 0..n-1, mapped to model indices by setColumns when
        		// toColModelIndex is true.
        		tmpCols[i] = i;
        	}
        }
        else {
        	tmpCols = table.getSelectedColumns();
        }

        // Columns go through setColumns, which sorts them, so the getMin/getMax methods and
        // binarySearch stay valid.
        setColumns(tmpCols, toColModelIndex);

    }

    /**
     * Constructor. Class is instantiated with the information of the current selection in the table.
     *  A necessary condition to formulate the list of selected cells in the right order is,<br>
     *  that the JTable is using contiguous selections.<br>
     * The Table can span over multiple pages, the structure always encapsulates the<br>
     *  entire set of selcted items.<br>
     *  Details: Column indices are translated from the viewport into the column model space.
     * 
     * @param table table in context
     */
    public TableSelection(JTable table) {
        this(table, true);
    }

    /**
     * Constructor for table-independent selection instances.
     * 
     * @param table reference table
     * @param rows array of row indices
     * @param cols array of column indices
     * @param toColModelIndex flag to indicate if the parameter cols is translated from the viewport
     *  into the column model space (true) or taken as it is (false).
     */
    public TableSelection(JTable table,
                          int[] rows,
                          int[] cols,
                          boolean toColModelIndex) {
        super();

        this.table = table;

        // Rows are kept as given and are not translated into model space.
        setRows(rows);

        setColumns(cols, toColModelIndex);
    }

    /**
     * Constructor for table-independent selection instances.<br>
     * Column indices are translated from the viewport into the column model space.
     * 
     * @param table reference table
     * @param rows array of row indices
     * @param cols array of column indices
     */
    public TableSelection(JTable table,
                          int[] rows,
                          int[] cols) {
        this(table, rows, cols, true);
    }


    /**
     * Sets a new set of cells, given by row and column collection, as the selection.
     * 
     * @param rows row indices
     * @param cols column indices
     * @param toColModelIndex flag to indicate if the parameter cols is translated from the viewport
     *  into the column model space (true) or taken as it is (false).
     */
    public void addCells(int[] rows,
                         int[] cols,
                         boolean toColModelIndex) {

        // This replaces the current cells instead of adding to them.
        setRows(rows);
        setColumns(cols, toColModelIndex);

    }

    /**
     * Checks whether the selection is empty (= contains no cell).
     * 
     * @return boolean true if it is empty, false otherwise
     */
    public boolean isEmpty() {
        // One empty dimension is enough for the selection to hold no cells.
        return rows.length == 0 || cols.length == 0;
    }

    /**
     * Returns the number of rows in the selection.
     * 
     * @return int representing the current count of rows in the selection
     */
    public int getRowCount() {
        return rows.length;
    }

    /**
     * Returns the number of columns in the selection.
     * 
     * @return int representing the current count of columns in the selection
     */
    public int getColumnCount() {
        return cols.length;
    }

    /**
     * Sets the rows of the selection
     * 
     * @param rows the new set of rows for the selection
     */
    public void setRows(int[] rows) {
        this.rows = rows;

        // The caller's array is sorted in place and kept, not copied, so the caller sees the new
        // order and later changes to it leak in. Passing null throws NullPointerException.
        Arrays.sort(this.rows);
    }

    /**
     * Returns the rows of the selection
     * 
     * @return rows the int[] array of selected rows
     */
    public int[] getRows() {
        return this.rows;
    }

    /**
     * Sets the columns of the selection
     * 
     * @param cols the new set of columns for the selection
     * @param toColModelIndex flag to indicate if the parameter cols is translated from the viewport
     *  into the column model space (true) or taken as it is (false).
     */
    public void setColumns(int[] cols, boolean toColModelIndex) {
        // Translation needs a non-null table whose column model holds every index given; otherwise
        // getColumn throws.
        this.cols = (toColModelIndex ? translateColumnIndices(cols) : cols);

        Arrays.sort(this.cols);
    }

    /**
     * Returns the columns of the selection
     * 
     * @return cols the int[] of selected columns
     */
    public int[] getColumns() {
        return this.cols;
    }

    /**
     * Gets the row at the very top of the selection (= smallest index).
     * 
     * @return int the smallest row in the selection
     */
    public int getMinRow() {
        // -1 means there are no rows; the row and column getters all rely on the arrays being
        // sorted.
        return rows.length > 0 ? rows[0] : -1;
    }

    /**
     * Gets the row at the very bottom of the selection (= largest index).
     * 
     * @return int the largest row in the selection
     */
    public int getMaxRow() {
        return rows.length > 0 ? rows[rows.length - 1] : -1;
    }

    /**
     * Gets the column leftmost in the selection (= smallest index).
     * 
     * @return int the smallest column index in the selection
     */
    public int getMinColumn() {
        return cols.length > 0 ? cols[0] : -1;
    }

    /**
     * Gets the column on the very right side of the selection (= largest index).
     * 
     * @return int the largest column index in the selection
     */
    public int getMaxColumn() {
        return cols.length > 0 ? cols[cols.length - 1] : -1;
    }

    /**
     * Returns an array of TableCell instances which are related to the row identifier given as an argument.
     * 
     * @param row int for the row identifier
     * @return TableCells array of TableCell instances
     */
    public TableCell[] getCells(int row) {
        // binarySearch only works because setRows keeps the rows sorted. A row outside the
        // selection gives an empty array, never null.
        int pos = Arrays.binarySearch(this.rows, row);
        if (pos < 0) {
            return new TableCell[0];
        }

        TableCell[] tcs = new TableCell[this.cols.length];

        for (int j = 0; j < this.cols.length; j++) {
            tcs[j] = new TableCell(this.rows[pos], this.cols[j]);
        }

        return tcs;
    }

    /**
     * Returns an array of TableCell instances for all cells in the selection.
     * 
     * @return TableCells array of TableCell instances
     */
    public TableCell[] getCells() {
        // The result is the Cartesian product of rows and columns, in row-major order; for example
        // 2 rows and 3 columns give 6 cells.
        TableCell[] tcs = new TableCell[this.rows.length * this.cols.length];

        int t = 0;

        for (int i = 0; i < this.rows.length; i++) {
            for (int j = 0; j < this.cols.length; j++) {
                tcs[t] = new TableCell(this.rows[i], this.cols[j]);
                t++;
            }
        }

        return tcs;
    }

    /**
     * Method translates indices given in the argument from the view port space (-> as given by the<br>
     * JTable viewport) into the column model space.
     * 
     * @param cis column indices
     * @return int translate column indices
     */
    public int[] translateColumnIndices(int[] cis) {
        int[] translated = new int[cis.length];

        for (int i = 0; i < cis.length; i++) {
            // Indices must be view positions below the column count of the column model, or
            // getColumn throws.
            translated[i] = table.getColumnModel().getColumn(cis[i]).getModelIndex();
        }

        return translated;
    }
}
