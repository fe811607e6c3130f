package com.sap.aii.rwb.util.tableconfig;

import java.util.HashMap;

/**
 * TableLayout represents visible and hidden column information of graphical tables.
 * 
 */
public class TableLayout {
    //  HashMap containing the column "value" - "isVisible" 
    private HashMap <String, Boolean> columnConfiguration;
 
    private TableLayoutHeader header;
    
    /**
     * Both references are stored as given and not copied, so later changes the caller makes to the
     * map or header show up in this layout.
     */
    public TableLayout (TableLayoutHeader header , HashMap <String, Boolean> columnConfiguration) {
        this.header = header;
        this.columnConfiguration = columnConfiguration;
    }
    
    
    /**
     * The key of the hash map is the column "value" and the value isVisible
     * @return a HashMap containing information which columns are visible and which are not.
     */
    public HashMap <String, Boolean> getColumnConfiguration() {
        // Returns the internal map itself, so edits by the caller change this layout.
        return columnConfiguration;
    }
    
    /**
     * @param columnConfiguration A HashMap containing information about the visibility of the columns, that is 
     * the key of the hash map is the column "value" and the value isVisible
     */
    public void setColumnConfiguration(HashMap <String, Boolean> 
                                        columnConfiguration) {
        this.columnConfiguration = columnConfiguration;
    }
    
    
    
    public TableLayoutHeader getHeader() {
        return header;
    }
    
    public void setHeader(TableLayoutHeader header) {
        this.header = header;
    }

}
