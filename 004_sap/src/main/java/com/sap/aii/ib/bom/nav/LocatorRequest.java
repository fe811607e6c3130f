package com.sap.aii.ib.bom.nav;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.core.nav.ILocatorRequest;
import com.sap.aii.ib.core.workspace.WorkspaceId;

import java.io.Serializable;

/**
 * Locater Request would be used to find a Bom entity for a given link.
 * Bom Entity retrieved will have their context set.
 */
public class LocatorRequest implements ILocatorRequest,Serializable {

    private static final long serialVersionUID = 1L;
    private Link link;
    /**
     * Defaults to false and to a null workspace id until the setters are called.
     */
    private boolean isUnderlying;
    private WorkspaceId underLyingWrkSpaceId;

    public LocatorRequest(Link link) {
        this.link = link;
    }

    /**
     * Returns the link associated with this request.
     * @return Link
     */
    public Link getLink() {
        return link;
    }

    /**
     * returns if underlying is set or not.
     * @return boolean.
     */
    public boolean isUnderlying() {
        return isUnderlying;
    }

    /**
     * sets the underlying flag to true/false.
     * @param isUnderlying boolean
     */
    public void setUnderlying(boolean isUnderlying) {
        this.isUnderlying = isUnderlying;
    }

    /**
     * sets the underlying workspace id.
     * @param wrkSpaceId WorkspaceId
     */
    public void setUnderlyingWorkspaceId(WorkspaceId wrkSpaceId){
    	this.underLyingWrkSpaceId = wrkSpaceId;
    }

    /**
     * returns the underlying workspace id.
     * @return WorkspaceId
     */
    public WorkspaceId getUnderLyingWorkspaceId(){
    	return underLyingWrkSpaceId;
    }
}
