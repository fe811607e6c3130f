/*
 * Wraps a JCo table as a Record with no append part, so the field accessors read the table's
 * current row. Each row operation casts getContent back to JCoTable. That cast holds because a
 * Table never has an append record, and getContent then returns the raw table.
 */
package com.sap.mdi.jco7;

import com.sap.conn.jco.JCoTable;
import com.sap.mdi.jco.JcoTable;

public class Table extends Record implements JcoTable {
    
    public static Table make(JCoTable table) {
        if (table == null) {
            return null;
        }
        return new Table(table);
    }
    
    private Table(JCoTable jcoTable) {
        super(jcoTable);
    }
    
    public void setRow(int index) {
        ((JCoTable) getContent()).setRow(index);
    }
    
    public int getNumRows() {
        return ((JCoTable) getContent()).getNumRows();
    }
    
    public void deleteAllRows() {
        ((JCoTable) getContent()).deleteAllRows();
    }
    
    public void appendRow() {
        ((JCoTable) getContent()).appendRow();
    }
    
    public boolean nextRow() {
        return ((JCoTable) getContent()).nextRow();
    }
    
    public void appendRows(int index) {
        ((JCoTable) getContent()).appendRows(index);
    }
}
