package com.sap.aii.ib.gui.virtualobjects;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.client.clmgmt.ChangeListHandler;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.clmgmt.ChangeListMgmtException;
import com.sap.aii.ib.core.clmgmt.ChangelistSearchFilter;
import com.sap.aii.ib.core.clmgmt.EChangeListState;
import com.sap.aii.ib.core.clmgmt.FullChangeListData;
import com.sap.aii.ib.core.clmgmt.XiServerItemChangelistData;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.ib.core.xiitem.XiServerItemException;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.guid.IGUID;

/** 
 * High Level definition of a virtual object; GUI class
 * it represents a changelist with full detail data.
 *
 */
public final class ChangeListLink extends  com.sap.aii.ib.core.virtualobjects.ChangeListLink{

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(ChangeListLink.class);
    /**
     * Created lazily and never synchronized, so two threads calling at the same time may each
     * create a handler.
     */
    private static ChangeListHandler handler;

    public ChangeListLink(ChangeListData pChangeListData) {
        super(pChangeListData);
    }

    public ChangeListLink(FullChangeListData pFullChangeListData) {
        super(pFullChangeListData);
    }

    
    /** 
     * Singleton of the handler.
     */
    private static ChangeListHandler getHandler() {
        if (handler == null) {
            handler = ChangeListHandler.newInstance();
        }
        return handler;
    }
    
    /**
     * Returns all changelists available
     * If no changelist is found, an empty array is returned.
     * 
     * @return array of available changelists
     * @param state               the changelist state, null if no filtering needed
     * @param ownerName           the changelist owner, null if no filtering needed
     * @param swcGuid             the software component version, null if no filtering needed
     *
     */
    public static ChangeListLink[] query(EChangeListState state, 
                                         String ownerName,
                                         IGUID swcGuid) {
        // A null argument leaves that criterion out, and passing all nulls queries without any
        // filter.
        ChangelistSearchFilter searchFilter = new ChangelistSearchFilter();
        if (state != null) {
            searchFilter.addStateFilter(state);
        }
        
        if (ownerName != null) {
            searchFilter.setOwnerFilter(ownerName);
        }
        if (swcGuid != null) {
            searchFilter.setSwcvFilter(swcGuid);
        }
        return query(searchFilter);
    }            
    
    /**
     * 
     * Returns all resp. a filtered list of changelists.
     * 
     * @param searchFilter
     * @return array of available changelists
     */ 
    public static ChangeListLink[] query(ChangelistSearchFilter searchFilter) {
        // A handler failure is logged and gives the same empty array as finding no changelists, so
        // callers cannot distinguish the two cases.
        ChangeListLink[] result = new ChangeListLink[0];
        ChangeListData[] changeListData = null;
        try {
            changeListData = getHandler().getChangeLists(searchFilter);
        } catch (ChangeListMgmtException e) {
            LOG.warning("Error getting changelists", e);
        }
        if (changeListData != null && changeListData.length != 0) {
            // create the change list link objects
            result = new ChangeListLink[changeListData.length];
            for (int i = 0; i < changeListData.length; i++) {
                result[i] = new ChangeListLink(changeListData[i]);
            }
        }
        return result;    
    }
    
    /**
     * Reads the full changelist data for this VObject.
     * 
     * @return FullChangeListData, null on error
     * 
     */
    public FullChangeListData readFullChangeListData() {
        try {
            ChangeListHandler handler = getHandler();
            // The header is read again from the server by its ID, so the result shows the current
            // state rather than the data this link was built with.
            ChangeListData clHeader = handler.getChangeListData(getHeaderChangeListData().getChangeListID());
            XiReference[] objVersions = handler.getChangelistObjects(clHeader.getXiChangelistData());
            return new FullChangeListData(clHeader, objVersions);
        } catch (ChangeListMgmtException ex) {
            LOG.warning("Error getting changelist data", ex);
        }
        return null;
    }


    /**
     * @param upTo
     * @param returnParts
     * @return XiServerItemChangelistData, null on error
     */
    public XiServerItemChangelistData readXiServerItemChangelistData(int upTo, boolean returnParts) {
        try {
            ChangeListHandler handler = getHandler();
            ChangeListData clHeader = handler.getChangeListData(getHeaderChangeListData().getChangeListID());
            XiServerItem[] objVersions = handler.getChangelistItems(clHeader.getXiChangelistData(), upTo, returnParts);
            // When the server returns null items for a non-negative limit, the data is built with
            // the flag set to true and no items; a negative limit passes null items on.
            if (objVersions == null && upTo >= 0) {
                return  new XiServerItemChangelistData(clHeader, true);
            }
            return new XiServerItemChangelistData(clHeader, objVersions);
        } catch (XiServerItemException ex) {
            LOG.warning("Error getting changelist data", ex);
        } catch (ChangeListMgmtException ex) {
            LOG.warning("Error getting changelist data", ex);
        }
        return null;
    }

    /** Returns all users who have changelists in the given state.
     *
     * @param state
     * @return array of changelist owners
     */
    public static String[] getChangeListOwners(EChangeListState state) {
        // Any failure or null result becomes an empty array, so callers never get null.
        String[] owners = new String[0];
        try {
            ChangelistSearchFilter searchFilter = new ChangelistSearchFilter();
            searchFilter.addStateFilter(state);
            owners = getHandler().getChangelistOwners(searchFilter);

        } catch (ChangeListMgmtException ex) {
            LOG.warning("Error getting changelist owners", ex);
        }
        if (owners == null) {
            owners  = new String[0];
        }
        return owners;
    }

    /** Returns all users who have changelists depending on a special filter
     *
     * @param searchFilter
     * @return array of changelist owners
     */
    public static String[] getChangeListOwners(ChangelistSearchFilter searchFilter) {
        // Same contract as the state-based overload: errors are logged and an empty array is
        // returned instead of null.
        String[] owners = new String[0];
        try {
            owners = getHandler().getChangelistOwners(searchFilter);
        } catch (ChangeListMgmtException ex) {
            LOG.warning("Error getting changelist owners", ex);
        }
        if (owners == null) {
            owners  = new String[0];
        }
        return owners;
    }


}
