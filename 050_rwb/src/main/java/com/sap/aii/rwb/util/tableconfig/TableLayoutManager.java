package com.sap.aii.rwb.util.tableconfig;

import com.sap.aii.rwb.exceptions.DatabaseAccessException;
import com.sap.aii.rwb.exceptions.JndiLookupException;
import com.sap.aii.utilxi.log.api.LogUtil;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Manager that handles table specific layout requests.
 * 
 *
 */

public class TableLayoutManager {

    private static final Logger logger = Logger.getLogger(TableLayoutManager.class.getName());

    private LayoutPersistenceService persistenceService;

    private String tableName;
    private String user;

   /**
     * Creates a table layout manager which can be used to manage table layouts
     * of the table <code>tableName</code> for the user <code>user</code>
     */
    public TableLayoutManager (String tableName, String user) 
    throws JndiLookupException, DatabaseAccessException {
        this.tableName = tableName;
        this.user = user;
        // Each manager takes its own persistence instance at construction, and lookup or database
        // errors there stop construction.
        persistenceService = LayoutPersistenceService.getInstance();
       
    }

    /**
     * @param layoutType the filter how to retrieve the layouts
     * @return an ArrayList of <code>TableLayout</code>. If no layouts could be found 
     * the returned ArrayList will be empty. The ArrayList will by ordered by layoutName
     * @throws DatabaseAccessException
     */    
    public ArrayList<TableLayout> getLayouts(LayoutType layoutType)
    throws com.sap.aii.rwb.exceptions.DatabaseAccessException {

        final String method = LogUtil.currentMethod();
        
        // collect all table layouts of the given table.
        ArrayList<TableLayout> layouts = new ArrayList<TableLayout>();
        // A LayoutNotFoundException for one name skips only that layout, whereas a
        // NullPointerException ends the loop and returns the layouts collected so far without
        // sorting.
        try {
            Set<String> layoutNames = persistenceService.getLayoutNames(tableName, layoutType, user);
            Iterator<String> iter = layoutNames.iterator();
            while (iter.hasNext()) {
                String currentLayoutName = iter.next();
                try {
                    // A layout may be deleted between listing its names and loading them, which is
                    // why a missing layout is logged and skipped rather than failing the whole
                    // list.
                    TableLayout currentLayout = persistenceService.loadLayout(currentLayoutName, tableName);
                    layouts.add(currentLayout);
                
                } catch (LayoutNotFoundException lnfe) {
                    // This is an unexpected behavior, however if such
                    // a problem occurs, then we proceed quietly with other layouts.
                    logger.warning(method + ": Layout " + currentLayoutName + " not found." , lnfe);
                }
            }
        } catch (NullPointerException npe) {
            // This is an unexpected behavior, however if such
            // a problem occurs, then the layouts found so far are returned unsorted.
            return layouts;
        }
        
        // Sorting uses String.compareTo and is therefore case sensitive, so "Zeta" comes before
        // "alpha"; a layout whose header or name is null throws here.
        Collections.sort(layouts, new Comparator<TableLayout> () {
            public int compare (TableLayout o1, TableLayout o2) {
                return o1.getHeader().getLayoutName().compareTo(o2.getHeader().getLayoutName());
            }   
        });
                         
        return layouts;
    }

    /** 
     * Persists a new layout named <code>layoutName</code>. The layout contains of visible and hidden columns
     * depending on the <code>columnVisibility</code>. Existing layouts with the same name will be overwritten.
     * <code>tableName</code>, <code>user</code> and <code>isGlobal</code> will be also stored with the layout.
     * 
     * @param columnVisibility a Hashmap containing the column values and their layout properties
     * @param isGlobal Defines if the layout is global (i.e. accessible to all users)
     * or user specific. 
     * @param comment optional comment
     * @throws DatabaseAccessException in case of a communication error with the DB
     */ 
    public void saveLayout(String layoutName, boolean isGlobal, String comment, HashMap<String, Boolean> columnVisibility) 
    throws NullPointerException, com.sap.aii.rwb.exceptions.DatabaseAccessException {

        TableLayout newLayout;
        // Table name, both users and the timestamp are left null here; the delegated saveLayout
        // fills table name and users from this manager.
        newLayout = new TableLayout(
                        new TableLayoutHeader(layoutName, null, null, isGlobal,  comment , null, null),
                        columnVisibility
                        );
        this.saveLayout(newLayout);
    }


    /**
     * Inserts <code>newLayout</code> in the DB. Existing layouts with the same name will be overwritten.
     * <code>tableName</code> and <code>user</code> of this TableLayoutManager object will be stored with the layout
     * as table name and change user. The create user is taken from an existing layout with the same name,
     * otherwise <code>user</code> is used.
     * @param newLayout TableLayout to be saved
     * @throws com.sap.aii.rwb.exceptions.DatabaseAccessException in case of a communication error with the DB
     */ 
    public void saveLayout(TableLayout newLayout)
    throws NullPointerException, com.sap.aii.rwb.exceptions.DatabaseAccessException {

        // first check if a layout with the same identifier is already stored.
        // If no, then create it
        // If yes, then overwrite

        final String method = LogUtil.currentMethod();

        boolean layoutAlreadyExists = false;
        try {
            // Loading the old layout keeps its create user, so overwriting a layout does not
            // change who created it.
            TableLayout oldLayout = persistenceService.loadLayout(newLayout.getHeader().getLayoutName() , tableName);
            layoutAlreadyExists = (oldLayout != null);
            
            // Runs only when loading succeeded; if a non-null return were ever null this line
            // would throw before any change was written.
            newLayout.getHeader().setCreateUser(oldLayout.getHeader().getCreateUser());
          
        } catch (LayoutNotFoundException lnfe) {
            layoutAlreadyExists = false;
            // this is a normal behavior, if a new layout is saved
            logger.debug(method + ": Layout " + newLayout.getHeader().getLayoutName() + " not found.", lnfe);
        }
        
        // The change user and table name always come from this manager and override anything set
        // in the passed header.
        newLayout.getHeader().setChangeUser(user);
        newLayout.getHeader().setTableName(tableName);
        
        if (layoutAlreadyExists) {
            // the old layout is deleted and the new one is saved afterwards
            try {
                // The old row is removed before the insert so the save does not hit the duplicate
                // check; a failure between the two steps leaves no layout under this name.
                persistenceService.deleteLayout(newLayout.getHeader().getLayoutName() , tableName);
            } catch (LayoutNotFoundException lnfe) {
                logger.debug(method + ": Layout " + newLayout.getHeader().getLayoutName() +
                            " not found. Cannot delete it." , lnfe);
            }
        } else {
            // A new layout gets this manager's user as creator, replacing whatever the caller set.
            newLayout.getHeader().setCreateUser(user);
        }

        try {
            // A duplicate, for example one written by another session after the delete, is only
            // logged, so the caller gets no sign the save did not happen.
            persistenceService.saveLayout(newLayout);
        } catch (DuplicatedLayoutException dle) {
            logger.debug(method + ": Layout " + newLayout.getHeader().getLayoutName() +
                        " already exists. Cannot save it." , dle);
        }
    }


    /**
     * This methods marks the layout identified by <code>layoutName</code> 
     * and <code>tableName</code> as default layout for <code>user</code>.
     * @param layoutName the name of the layout
     * @throws com.sap.aii.rwb.exceptions.DatabaseAccessException in case of a communication error with the DB
     */
    public void setDefaultLayoutForUser(String layoutName) 
    throws com.sap.aii.rwb.exceptions.DatabaseAccessException {
        final String method = LogUtil.currentMethod();
        try {
            // A missing layout and null arguments are only logged, so the caller cannot tell that
            // no default was set; database errors still propagate.
            persistenceService.setDefaultLayout(layoutName, tableName, user);
        } catch (NullPointerException npe) {
            logger.debug(method + ": NullPointerException while setting default table layout for user." , npe);
        } catch (LayoutNotFoundException lnfe) {
            logger.debug(method + ": Layout " + layoutName +
                        " not found." , lnfe);
        }
    }

    /**
     * Returns the default storage layout of the user <code>user</code> for the table <code>tableName</code>
     * @return the default layout of the user <code>user</code> or null if there is none
     * @throws DatabaseAccessException in case of a communication error with the DB
     */
    public TableLayout getDefaultLayoutForUser() 
    throws com.sap.aii.rwb.exceptions.DatabaseAccessException {
        final String method = LogUtil.currentMethod();
        TableLayout userDefaultLayout = null;
        try {
            // A NullPointerException is logged and turned into a null return, the same result as
            // having no default.
            userDefaultLayout = persistenceService.getDefaultLayout(tableName, user);
        } catch (NullPointerException npe) {
            // this should only happen if one of the two class fields (tableName, user)
            // is null
            logger.debug(method + ": NullPointerException while getting default table layout for user." , npe);
        }
        
        return userDefaultLayout;
    }

    /**
     * @return the tableName
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * @return the user
     */
    public String getUser() {
        return user;
    }
    
    
    /** Deletes the layout.
     * @param layoutName name of the layout that should be deleted
     * @throws DatabaseAccessException in case of a communication error with the DB
     */
    public void deleteLayout(String layoutName) 
    throws com.sap.aii.rwb.exceptions.DatabaseAccessException {
        final String method = LogUtil.currentMethod();
        try {
            // Deleting a name that does not exist is not an error for the caller; it is only
            // logged.
            persistenceService.deleteLayout(layoutName, tableName);
        } catch (NullPointerException npe) {
            logger.debug(method + ": NullPointerException while deleting layout "
                            + layoutName + "." , npe);
        } catch (LayoutNotFoundException lnfe) {
            logger.debug(method + ": Layout " + layoutName + " not found.",
                            lnfe);
        }
    }
}
