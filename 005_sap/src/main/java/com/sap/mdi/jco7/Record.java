/*
 * Merges a basic JCo record and an optional append record into one field sequence behind the
 * JcoRecord interface. Every positional accessor applies the same split: positions below basicSize
 * reach the basic record, and the rest reach the append record at position minus basicSize.
 * Name-based accessors first turn the name into such a position with indexOf. JCo structures,
 * tables and records are wrapped in this package's types on the way out and unwrapped on the way
 * in. Structure, Table and ParameterList all reuse this class.
 */
package com.sap.mdi.jco7;

import com.sap.conn.jco.JCoMetaData;
import com.sap.conn.jco.JCoRecord;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.sap.mdi.jco.JcoField;
import com.sap.mdi.jco.JcoFieldIterator;
import com.sap.mdi.jco.JcoMetaData;
import com.sap.mdi.jco.JcoRecord;
import com.sap.mdi.jco.JcoStructure;
import com.sap.mdi.jco.JcoTable;

public class Record implements JcoRecord {
    
    /**
     * Sizes and metadata are read once at construction, and every accessor relies on basicSize to
     * route positions.
     */
    private JCoRecord basic = null;
    private JCoRecord append = null;
    private int basicSize = 0;
    private int appendSize = 0;
    private JCoMetaData basicMetaData = null;
    private JCoMetaData appendMetaData = null;
    private int fieldCount = 0;
    
    public Record() {
    }
    
    public static Record make(JCoRecord jcoRecord) {
        return make(jcoRecord, null);
    }
    
    /**
     * Returns null when the basic record is null. A null append record gives a plain view of the
     * basic record alone.
     */
    public static Record make(JCoRecord jcoRecord, JCoRecord appendRecord) {
        if (jcoRecord == null) {
            return null;
        }
        return new Record(jcoRecord, appendRecord);
    }
    
    Record(JCoRecord jcoRecord) {
        this(jcoRecord, null);
    }
    
    /**
     * Example: a basic record with 3 fields and an append record with 2 give appendSize 2,
     * basicSize 3 and fieldCount 5.
     */
    Record(JCoRecord basic, JCoRecord append) {
        this.basic = basic;
        this.append = append;
        this.basicMetaData = basic.getMetaData();
        if (append != null) {
            this.appendMetaData = append.getMetaData();
            this.fieldCount = append.getFieldCount();
            this.appendSize = this.fieldCount;
        }
        this.basicSize = basic.getFieldCount();
        this.fieldCount += this.basicSize;
    }
    
    /**
     * Clears both underlying records, so the merged view is emptied as a whole.
     */
    public void clear() {
        basic.clear();
        if (append != null) {
            append.clear();
        }
    }
    
    public JcoMetaData getMetaData() {
        return MetaData.make(basicMetaData, appendMetaData);
    }
    
    /**
     * Example: with basicSize 3, a name whose basic lookup throws and which sits at append
     * position 1 gives 4. Only a RuntimeException from the basic lookup triggers the append
     * search.
     */
    public int indexOf(String name) {
        if (append == null) {
            return basicMetaData.indexOf(name);
        } else {
            try {
                return basicMetaData.indexOf(name);
            } catch (RuntimeException e) {
                return appendMetaData.indexOf(name) + basicSize;
            }
        }
    }
    
    public int getFieldCount() {
        return fieldCount;
    }
    
    /**
     * Without an append record the raw JCo record is returned, which Table relies on when it casts
     * this result to JCoTable. Otherwise a two-element array is returned.
     */
    public Object getContent() {
        if (append == null) {
            return basic;
        } else {
            return new Object[] {basic, append};
        }
    }
    
    public JcoFieldIterator fields() {
        return FieldIterator.make(basic, append);
    }
    
    /**
     * A new Field is created on each call, bound to whichever underlying record holds the
     * position.
     */
    public JcoField getField(int index) {
        if (index < basicSize) {
            return Field.make(basic, index);
        }
        else {
            return Field.make(append, index - basicSize);
        }
    }
    
    public JcoField getField(String name) {
        int i = indexOf(name);
        if (i < basicSize) {
            return Field.make(basic, i);
        }
        else {
            return Field.make(append, i - basicSize);
        }
    }
    
    /**
     * The append metadata is consulted only when the basic metadata lacks the name.
     */
    public boolean hasField(String name) {
        if (basicMetaData.hasField(name)) {
            return true;
        }
        if (append == null) {
            return false;
        }
        else {
            return appendMetaData.hasField(name);
        }
    }
    
    public String getName(int index) {
        if (index < basicSize) {
            return basicMetaData.getName(index);
        }
        else {
            return appendMetaData.getName(index - basicSize);
        }
    }
    
    /**
     * Each name-based getter and setter resolves the name through indexOf and then calls the
     * positional overload, so it shares that method's lookup order and exceptions.
     */
    public String getString(String name) {
        return getString(indexOf(name));
    }
    
    public String getString(int index) {
        if (index < basicSize) {
            return basic.getString(index);
        }
        else {
            return append.getString(index - basicSize);
        }
    }
    
    public int getInt(String name) {
        return getInt(indexOf(name));
    }
    
    public int getInt(int index) {
        if (index < basicSize) {
            return basic.getInt(index);
        }
        else {
            return append.getInt(index - basicSize);
        }
    }
    
    public byte[] getByteArray(String name) {
        return getByteArray(indexOf(name));
    }
    
    public byte[] getByteArray(int index) {
        if (index < basicSize) {
            return basic.getByteArray(index);
        }
        else {
            return append.getByteArray(index - basicSize);
        }
    }
    
    public JcoTable getTable(String name) {
        return getTable(indexOf(name));
    }
    
    /**
     * The JCo table is wrapped as a Table, and a null from the underlying record yields null;
     * getStructure below does the same with Structure.
     */
    public JcoTable getTable(int index) {
        if (index < basicSize) {
            return Table.make(basic.getTable(index));
        }
        else {
            return Table.make(append.getTable(index - basicSize));
        }
    }
    
    public JcoStructure getStructure(String name) {
        return getStructure(indexOf(name));
    }
    
    public JcoStructure getStructure(int index) {
        if (index < basicSize) {
            return Structure.make(basic.getStructure(index));
        }
        else {
            return Structure.make(append.getStructure(index - basicSize));
        }
    }
    
    public Object getValue(String name) {
        return getValue(indexOf(name));
    }
    
    /**
     *  The issue here is if result is any instance of JCo-object,
     * which requires wrapping
     */
    public Object getValue(int index) {
        // Structures and tables are tested before the general JCoRecord case, since both are JCo
        // records and would otherwise get only the plain Record wrapper. Other values pass through
        // as returned.
        JCoRecord internalRecord = null;
        if (index < basicSize) {
            internalRecord = basic;
        }
        else {
            internalRecord = append;
            // The index is rebased here, so the single getValue call below works for either
            // record.
            index -= basicSize;
        }
        Object result = internalRecord.getValue(index);
        if (result instanceof JCoStructure) {
            return Structure.make((JCoStructure) result);
        }
        else if (result instanceof JCoTable) {
            return Table.make((JCoTable) result);
        }
        else if (result instanceof JCoRecord) {
            return Record.make((JCoRecord) result);
        }
        else {
            return result;
        }
    }
    
    public void setValue(String value, String name) {
        setValue(value, indexOf(name));
    }
    
    public void setValue(String value, int index) {
        if (index < basicSize) {
            basic.setValue(index, value);
        }
        else {
            append.setValue(index - basicSize, value);
        }
    }
    
    public void setValue(char value, String name) {
        setValue(value, indexOf(name));
    }
    
    public void setValue(char value, int index) {
        if (index < basicSize) {
            basic.setValue(index, value);
        }
        else {
            append.setValue(index - basicSize, value);
        }
    }
    
    public void setValue(JcoStructure value, String name) {
        setValue(value, indexOf(name));
    }
    
    /**
     * The structure's content is stored, so a Structure from this package passes in its raw JCo
     * structure.
     */
    public void setValue(JcoStructure value, int index) {
        if (index < basicSize) {
            basic.setValue(index, value.getContent());
        }
        else {
            append.setValue(index - basicSize, value.getContent());
        }
    }
    
    public void setValue(Object value, String name) {
        setValue(value, indexOf(name));
    }
    
    /**
     * Any JcoRecord, including Structure and Table, is unwrapped to its content before it is
     * stored. Other objects are stored as given.
     */
    public void setValue(Object value, int index) {
        if (value instanceof JcoRecord) {
            value = ((JcoRecord) value).getContent();
        }
        if (index < basicSize) {
            basic.setValue(index, value);
        }
        else {
            append.setValue(index - basicSize, value);
        }
    }
    
}
