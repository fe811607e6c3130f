/*
 * Holds a mutable row and column pair. Equality and hash use only these two values, so changing a
 * cell that serves as a hash key leaves it under its old hash.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable;

/** A cell of a table, by row and column (-1 for none). */
public class TableCell {
    private int row;
    private int column;

    public TableCell(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public boolean equals(Object o) {
        return o instanceof TableCell && ((TableCell) o).row == row && ((TableCell) o).column == column;
    }

    public int hashCode() {
        // Example: (2,3) gives 2*31+3 = 65; (1,34) also gives 65, and equals tells the two apart.
        return row * 31 + column;
    }

    public String toString() {
        return "(" + row + "," + column + ")";
    }
}
