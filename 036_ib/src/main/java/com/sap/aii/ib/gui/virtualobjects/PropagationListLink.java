/*
 * Wraps one PropagationListData as a Link whose identity (key, equals and hashCode) comes from the
 * propagation list ID. Static helpers reach the server through a lazily created
 * PropagationListHandler kept in a static field. They read a list's items as XiItem objects,
 * collect owner names and fetch lists filtered by owner and software component version.
 */
package com.sap.aii.ib.gui.virtualobjects;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.prop.PropagationListHandler;
import com.sap.aii.ib.core.propagation.PropagationListData;
import com.sap.aii.ib.core.propagation.PropagationListException;
import com.sap.aii.ib.core.propagation.PropagationlistSearchFilter;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.ib.core.xiitem.XiServerItemException;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Represents a propagationlist link.
 */
public class PropagationListLink implements Link {

    
    private static final long serialVersionUID = 1L;

    private static final Logger LOG = Logger.getLogger(PropagationListLink.class);

    private PropagationListData data;

    private static PropagationListHandler handler;

    private final XiKey _key;


    public PropagationListLink(PropagationListData data) {
        this.data = data;
        // The key has a single part, the hex form of the list ID, so links for the same list get
        // equal keys; data is dereferenced here and must not be null.
        _key = XiKey.getInstance(getTypeId(), new String[] { data.getPropagationListID().toHexString() });
    }

    /**
     * Always -1, whatever data holds.
     */
    public int getSP() {
        return -1;
    }

    public XiTypeId getTypeId() {
        return XiTypeId.PROPAGATIONLIST;
    }
    
    public final boolean hasSwc() {
        return getSwc() != null;
    }

    public final  IGUID getSwc() {
        try {
            if (data == null) {
                return null;
            }
            // Rebuilds the assigned component ID as an IGUID from its bytes; a format error is
            // logged and yields null, which hasSwc then reports as false.
            return GUIDFactory.getInstance().createGUID(data.getAssingedComponentID().toBytes());
        } catch (GUIDFormatException e) {
            LOG.warning("error while creating GUID", e);
            return null;
        }
    }

    public PropagationListData getHeaderPropagationlistData() {
        return data;
    }
    
    public final XiKey getKey() {
        // Falls back to a key with one empty part if XiKey.getInstance gave no key in the
        // constructor.
        if (_key == null) {
            return XiKey.getInstance(getTypeId(), new String[] { "" });
        }
        return _key;
    }
    
    /**
     * Determines object equality
     * 
     * @param aObject
     *            the other object
     * @return true iff the propagation list IDs are equal
     */
    public final  boolean equals(Object aObject) {
        // Compares only propagation list IDs, so two links wrapping different data objects for the
        // same list are equal, consistent with hashCode below.
        if ((aObject != null) && (aObject instanceof PropagationListLink)) {
            PropagationListLink pll = ((PropagationListLink) aObject);
            return this.data.getPropagationListID().equals(pll.data.getPropagationListID());

        }
        return false;
    }

    
    /**
     * Hash code based on the propagation list ID
     */ 
    public final  int hashCode() {
        // the propagation list ID is unique, so its hashcode can be reused
        return this.data.getPropagationListID().hashCode();
    }

    
    /** 
     * Singleton of the handler.
     */
    public static PropagationListHandler getHandler() {
        // Created on first use and reused by the static helpers here, except getAllUsers, which
        // calls PropagationListHandler.getInstance directly.
        if (handler == null) {
            handler = PropagationListHandler.getInstance();
        }
        return handler;
    }
    
   
    /**
     * @param data 
     * @return array of XiItem
     */
    public static XiItem[] readXiItemPropagationlistData(PropagationListData data) throws PropagationListException,XiServerItemException {    
       
       // Requests the items of the given list with -1 and false as the remaining arguments; the
       // length check below expects a non-null array.
       XiServerItem[] xiServerItems = getHandler().getPropagationlistItems(data, -1, false);
       XiItem[] xiItem = new XiItem[0];
       
       // An empty item array skips the conversion and returns the empty XiItem array created
       // above.
       if (xiServerItems.length >0){
           xiItem =  XiItemServiceProvider.getXiItemService().createXiItems(xiServerItems);
       }
       
       return xiItem;
    }
   

    /** Returns all propagation list owners, sorted.
     * @return all propagation list owners, sorted
     */
    public static List<String> getAllUsers() throws PropagationListException {

        List<String> items = new ArrayList<String>();

        // Owners are fetched with a null filter and copied into a mutable list so they can be
        // sorted in natural String order, which is case-sensitive: "Zed" sorts before "adam".
        items.addAll(Arrays.asList(PropagationListHandler.getInstance().getPropagationListOwners(null)));

        Collections.sort(items);
        return items;
    }
    
    
    /**
    * Retrieves the propagation lists filtered by software component version and owner
    */
   public static PropagationListData[] getPropagationListData(IGUID swcvFilter, String userName) throws PropagationListException {
       PropagationListHandler handler = getHandler();
       PropagationlistSearchFilter filter = new PropagationlistSearchFilter();
       // Both filters are set even when their argument is null; what a null value means is left to
       // PropagationlistSearchFilter.
       filter.setOwnerFilter(userName);
       filter.setSwcvFilter(swcvFilter);
       return handler.getPropagationLists(filter);
       
   }
}
