/*
 * Holds the descriptive data of a stored table layout: its name, table, creating and last-changing
 * user, change time, comment and global flag. The column visibility map is kept separately. The
 * one constructor sets every field, and each field can be read or replaced through its getter and
 * setter with no checks, so null values are kept as given.
 */
package com.sap.aii.rwb.util.tableconfig;

import java.sql.Timestamp;

/** 
 * TableLayoutHeader represents general purpose information, that does <strong>not</strong> belong to the
 *  visible and hidden column information of graphical tables.
 *
 */

public class TableLayoutHeader {

    private String layoutName;
    
    private String tableName;
  
    
    /**
     * When TableLayoutManager overwrites a layout of the same name, it keeps the earlier creator
     * here; otherwise it uses the saving user.
     */
    private String createUser;
    /**
     * TableLayoutManager passes its isGlobal argument here.
     */
    private boolean globalAccess;
    
    private String comment;
    
    /**
     * TableLayoutManager sets this to its own user on every save.
     */
    private String changeUser;    
    private Timestamp changeTimestamp;
    
    /**
     * TableLayoutManager.saveLayout calls this with null table, users and timestamp, then fills in
     * the table and users itself before persisting.
     */
    public TableLayoutHeader(String layoutName, String tableName, String createUser, boolean globalAccess,
                            String comment, String changeUser, Timestamp changeTimestamp) {
        this.layoutName = layoutName;
        this.tableName = tableName;
        this.createUser = createUser;
        this.globalAccess = globalAccess;
        this.comment = comment;
        this.changeUser = changeUser;
        this.changeTimestamp = changeTimestamp;
    }
    
    public String getTableName() {
        return tableName;
    }
    
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
    
    
    public Timestamp getChangeTimestamp() {
        return changeTimestamp;
    }
    
    public void setChangeTimestamp(Timestamp changeTimestamp) {
        this.changeTimestamp = changeTimestamp;
    }
    
    public String getChangeUser() {
        return changeUser;
    }
    
    public void setChangeUser(String changeUser) {
        this.changeUser = changeUser;
    }

    
    public String getComment() {
        return comment;
    }
    
    public void setComment(String comment) {
        this.comment = comment;
    }
    
    public String getCreateUser() {
        return createUser;
    }
    
    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    
    public boolean getGlobalAccess() {
        return globalAccess;
    }
    
    public void setGlobalAccess(boolean globalAccess) {
        this.globalAccess = globalAccess;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String name) {
        layoutName = name;
    }

}
