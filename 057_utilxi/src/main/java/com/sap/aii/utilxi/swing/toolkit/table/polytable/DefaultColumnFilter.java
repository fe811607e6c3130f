package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.IColumnFilter;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableEntry;

/**
 * Implementation of a IColumnFilter.  This will create the mapping
 * from filtered columns to actual columns and change the column count
 * accordingly.
 * 
 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.api.IColumnFilter
 */
public class DefaultColumnFilter implements IColumnFilter, ITableEntry {
    
    /**
     * Definition of displayed columns in the real model.
     */
    int[] displayColumns;
    
    /**
     * The column mapping for this filter.  This map will
     * contain IDs representing actual column, the length of the table is equal to
     * the number of columns being filtered.
     */
    int[] columnMapping;
    
    /**
     * The ITableEntry that this column filter applies to
     */
    ITableEntry theEntry;
    
    /**
     * Constructor.  Initialize using the ITableEntry
     * 
     */
    public DefaultColumnFilter(ITableEntry rowEntry) {
        // The entry must be set before its column count is read below.
        setTableRowEntry(rowEntry);
        // By default every real column is shown in order. For example, 3 columns give {0, 1, 2}.
        int[] cols = new int[rowEntry.getColumnCount()];
        for(int i=0; i < cols.length; ++i) {
          cols[i] = i;
        } 
        setDisplayColumns(cols);
    }
    
    public DefaultColumnFilter(ITableEntry rowEntry, int[] displayColumns) {
        setTableRowEntry(rowEntry);
        setDisplayColumns(displayColumns);
    }
    
    protected void setTableRowEntry(ITableEntry rowEntry) {
    	theEntry = rowEntry;
    }
    
    /**
     * <p>Define the displayed columns for this model with a table
     * of the actual columns in the real model.  The length of the array
     * represents the number of columns that will be displayed, the values will
     * represent the ID in the real model.</p>
     * 
     * <p>There is no bounds checking on the parameter value so users should 
     * ensure that the IDs are within the number of columns in the real model.</p>
     * 
     * @param displayColumns	List of the actual columns that will be displayed,
     * 						the length of this array represents the number of columns
     * 						for this filter
     */
    public void setDisplayColumns(int[] displayColumns) {
        // The caller's array is stored as is. Later writes to it change getColumnCount and the
        // names, but not columnMapping until this setter runs again.
        this.displayColumns = displayColumns;
        // The mapping must be rebuilt whenever the displayed columns change.
        setupMap();
    }
    
    /**
     * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableEntry#getColumnCount()
     */
    public int getColumnCount() {
        // This is the filtered count, not the underlying entry's count.
        return displayColumns.length;
    }

    /**
     * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableEntry#getColumnNames()
     */
    public String[] getColumnNames() {
        String[] names = theEntry.getColumnNames();
        String[] mappedNames = new String[columnMapping.length];
        
        for(int i=0; i<displayColumns.length; ++i) {
        	// Filtered index i reads real column displayColumns[i]. {2, 0} over names {a, b, c}
        	// gives {c, a}, and indices may repeat.
        	mappedNames[i] = names[displayColumns[i]];
        }
        
        return mappedNames;
    }

    /**
     * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableEntry#getColumnIdentifiers()
     */
    public String[] getColumnIdentifiers() {
        String[] identifiers = theEntry.getColumnIdentifiers();
        String[] mappedIdentifiers = new String[columnMapping.length];
        
        for(int i=0; i<displayColumns.length; ++i) {
        	mappedIdentifiers[i] = identifiers[displayColumns[i]];
        }
        
        return mappedIdentifiers;
    }

    /**
     * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableEntry#getColumnClasses()
     */
    public Class[] getColumnClasses() {
        Class[] classes = theEntry.getColumnClasses();
        Class[] mappedClasses = new Class[columnMapping.length];

        for(int i=0; i<displayColumns.length; ++i) {
        	mappedClasses[i] = classes[displayColumns[i]];
        }
        
        return mappedClasses;
    }

    /**
     * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableEntry#setValueAt(java.lang.Object, int)
     */
    public boolean setValueAt(Object value, int column) {
        // A filtered index outside the mapping throws ArrayIndexOutOfBoundsException before the
        // entry is reached.
        column = columnMapping[column];
        return theEntry.setValueAt(value, column);
    }

    /**
     * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableEntry#getValueAt(int)
     */
    public Object getValueAt(int column) {
        column = columnMapping[column];
        return theEntry.getValueAt(column);
    }
    
    /**
     * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.api.IColumnFilter#getRealColumn(int)
     */
    public int getRealColumn(int column) {
        return columnMapping[column];
    }

    /**
     * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.api.IColumnFilter#getRealTableEntry()
     */
    public ITableEntry getRealTableEntry() {
        return theEntry;
    }

    /**
     * Setup the column mapping
     */
    protected void setupMap() {
        // A separate copy, so columnMapping keeps its values if displayColumns is written later.
        columnMapping = new int[displayColumns.length];
        for(int i=0; i < columnMapping.length; ++i) {
            columnMapping[i] = displayColumns[i];
        }
    }
    
    /**
     * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableEntry#getData()
     */
    public Object getData() {
        // Data passes through unfiltered. Column filtering does not apply to it.
        return theEntry.getData();
    }
    
    /**
     * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableEntry#setData(java.lang.Object)
     */
    public void setData(Object data) {
        theEntry.setData(data);
    }
}
