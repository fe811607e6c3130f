package com.sap.aii.rwb.util.tableconfig;

import java.util.Set;

/**
 * Service for persisting  graphical Table Layouts - 
 * (i.e. for storing, loading and deleting details about visible and hidden columns of a table).
 * 
 */
public abstract class LayoutPersistenceService {

    /**
     * Every call builds a new LayoutPersistenceServiceImpl, so callers hold independent instances
     * rather than a shared singleton, and a lookup or database failure during construction reaches
     * the caller directly.
     */
    public static LayoutPersistenceService getInstance()
    throws com.sap.aii.rwb.exceptions.JndiLookupException, com.sap.aii.rwb.exceptions.DatabaseAccessException {
        return new LayoutPersistenceServiceImpl();
    }
    
    /**
     * Returns the names of all table layouts of the table specified by <code>tableName</code>
     * accessible to the user with name <code>userName</code>. The type of layout is determined by <code>layoutType</code>.
     * @param layoutType see the class description of {@link LayoutType}
     * @return a Set with <code>java.lang.String</code> layout names. 
     * @throws NullPointerException if <code>userName</code> or <code>tableName</code> is null
     * @throws com.sap.aii.rwb.exceptions.DatabaseAccessException in case of a communication error with the DB
     */ 
    public abstract Set<String> getLayoutNames(String tableName, LayoutType layoutType, String userName)
    throws NullPointerException, com.sap.aii.rwb.exceptions.DatabaseAccessException;

    /**
     * Saves <code>layout</code> in the DB.
     * @throws DuplicatedLayoutException if the same layout is already stored.
     * @throws com.sap.aii.rwb.exceptions.DatabaseAccessException in case of a communication error with the DB
     */
    public abstract void saveLayout(TableLayout layout)
    throws com.sap.aii.rwb.exceptions.DatabaseAccessException, DuplicatedLayoutException;
    
    
    
    /**
     * Loads the table layout identified by <code>tableName</code> and <code>layoutName</code> 
     * and returns it as a {@link TableLayout}.
     * @throws NullPointerException if <code>layoutName</code> or <code>tableName</code> is null
     * @throws LayoutNotFoundException if no layout could be found for the given parameters
     * @throws com.sap.aii.rwb.exceptions.DatabaseAccessException in case of a communication error with the DB
     */ 
    public abstract TableLayout loadLayout(String layoutName, String tableName) 
    throws NullPointerException, com.sap.aii.rwb.exceptions.DatabaseAccessException, LayoutNotFoundException;
    
    /**
     * Deletes the table layout identified by <code>tableName</code> and <code>layoutName</code>.
     * @throws LayoutNotFoundException if no layout could be found for the given parameters
     * @throws NullPointerException if <code>layoutName</code> or <code>tableName</code> is null
     * @throws com.sap.aii.rwb.exceptions.DatabaseAccessException in case of a communication error with the DB
     */
    public abstract void deleteLayout(String layoutName, String tableName)
    throws NullPointerException, com.sap.aii.rwb.exceptions.DatabaseAccessException, LayoutNotFoundException;
    
    /** 
     * Sets the layout defined by <code>tableName</code> and <code>layoutName</code> as default layout for the user <code>userName</code>.
     * @throws NullPointerException if <code>tableName</code> or <code>userName</code> is null
     * @throws LayoutNotFoundException if no layout could be found for the given parameters
     * @throws com.sap.aii.rwb.exceptions.DatabaseAccessException in case of a communication error with the DB
     */
    public abstract void setDefaultLayout(String layoutName, String tableName, String userName)
    throws NullPointerException, com.sap.aii.rwb.exceptions.DatabaseAccessException, LayoutNotFoundException;
    
    
    /**
     * Returns the default storage layout of the user <code>user</code> for the table <code>tableName</code>
     * @param tableName  the name of the table
     * @return the default layout of the user <code>user</code> or null if not default has been defined for the given parameters
     * @throws NullPointerException if <code>tableName</code> or <code>user</code> is null
     * @throws com.sap.aii.rwb.exceptions.DatabaseAccessException in case of a communication error with the DB
     */
    public abstract TableLayout getDefaultLayout(String tableName, String user)
    throws NullPointerException, com.sap.aii.rwb.exceptions.DatabaseAccessException;
    

}
