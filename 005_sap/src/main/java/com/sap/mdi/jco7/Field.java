/*
 * Represents one field of a JCo record by holding the record and a position. Name, length and
 * value are read from the record on each call, so they reflect later changes to the record.
 */
package com.sap.mdi.jco7;

import com.sap.conn.jco.JCoRecord;
import com.sap.mdi.jco.JcoField;

public class Field implements JcoField {
    
    private JCoRecord record = null;
    private int index = 0;
    private Integer indexObject = null;
    
    public static Field make(JCoRecord record, int index) {
        if (record == null) {
            return null;
        }
        return new Field(record, index);
    }
    
    Field() {
    }
    
    private Field(JCoRecord record, int index) {
        this.record = record;
        this.index = index;
        indexObject = new Integer(index);
    }
    
    public String getName() {
        return record.getMetaData().getName(index);
    }
    public int getLength() {
        return record.getMetaData().getLength(index);
    }
    public Object getValue() {
        return record.getValue(index);
    }
    /**
     * Returns the record and the boxed position as a two-element array.
     */
    public Object getContent() {
        return new Object[] {record, indexObject};
    }
}
