/*
 * Wraps a change list header, and optionally its full data, as a Link of type CHANGELIST whose key
 * is the hex form of the change list ID. Both public constructors pass through the private one
 * that builds the key, so the header must be non-null and carry an ID. Equality and hash code use
 * only that ID. getSwc reads an optional assigned component ID from the header and turns its bytes
 * into a GUID, returning null when either is missing or the bytes fail to convert.
 */
package com.sap.aii.ib.core.virtualobjects;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.clmgmt.FullChangeListData;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

/**
 * <p>Shortcut-Link auf eine Change-List</p> 
 */
public class ChangeListLink implements Link {
    private static final long serialVersionUID = 1L;

    private static final Logger LOG = Logger.getLogger(ChangeListLink.class);

    private final FullChangeListData _fullChangeListData;
    private final ChangeListData _changeListData;
    private final XiKey _key;

    private ChangeListLink(FullChangeListData pFullChangeListData, ChangeListData pChangeListData) {
        _fullChangeListData = pFullChangeListData;
        _changeListData = pChangeListData;
        // The key is built once here; for example, an ID whose toHexString gives "0A1B" yields the
        // key (CHANGELIST, "0A1B").
        _key = XiKey.getInstance(this.getTypeId(), pChangeListData.getChangeListID().toHexString());
    }
    
    public ChangeListLink(FullChangeListData pFullChangeListData) {
        // The header is taken from the full data, so both getters describe the same change list.
        this(pFullChangeListData , pFullChangeListData.getChangelistHeader());
    }

    public ChangeListLink(ChangeListData pChangeListData) {
        // Without full data, getFullChangeListData later returns null.
        this(null, pChangeListData);
    }

    public final ChangeListData getHeaderChangeListData() {
        return _changeListData;
    }

    public final XiKey getKey() {
        if (_key == null) {
            return(XiKey.getInstance(this.getTypeId(), ""));
        } else {
            return _key;
        }
    }

    public final XiTypeId getTypeId() {
        return XiTypeId.CHANGELIST;
    }

    /**
     * return means not available
     */
    public final int getSP() {
        return -1;
    }

    /**
     * <p>Liefert TRUE, wenn in den Headerdaten ein SWC-GUID gefunden wird.</p>
     */
    public final boolean hasSwc() {
        // This goes through getSwc, so a component ID that fails to convert is logged again on
        // every call and counts as having no SWC.
        return getSwc() != null;
    }

    /**
     * <p>Bei manchen CL's findet man ein SWC-GUID in der
     * Headerinfo.</p>
     */
    public final IGUID getSwc() {
        try {
            if (_changeListData == null) {
                return null;
            }
            if (_changeListData.getXiChangelistData().getAssignedComponentID() == null) {
                return null;
            }
            return GUIDFactory.getInstance().createGUID(
                    _changeListData.getXiChangelistData().getAssignedComponentID().toBytes());
        } catch (GUIDFormatException e) {
            LOG.warning("error while creating GUID", e);
            return null;
        }
    }

    /**
     * Equality basiert auf ID
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public final boolean equals(Object aObject) {

        if (aObject == null || !(aObject instanceof ChangeListLink)) {
            return false;
        }

        ChangeListLink cll = (ChangeListLink) aObject;

        // A link built from full data and one built from a bare header are equal whenever their
        // change list IDs match.
        return _changeListData.getChangeListID().equals(cll._changeListData.getChangeListID());

    }

    /**
     * Hashcode basiert auf ID
     * @see java.lang.Object#hashCode()
     */
    public final int hashCode() {
        return _changeListData.getChangeListID().hashCode();
    }

    public final FullChangeListData getFullChangeListData() {
        return _fullChangeListData;
    }
    
}
