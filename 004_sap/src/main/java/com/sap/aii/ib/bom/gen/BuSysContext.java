package com.sap.aii.ib.bom.gen;

import com.sap.aii.ib.core.query.WorkspaceQueryContext;

/**
 * The BuSysContext interface is meant to be used by services dealing with business system related data,
 *  for example the IFR Integration Proxy Service.<br>
 * <p>
 * <strong>Note:</strong>
 * <br>It is needed to have a special version context representing the business system for which the proxy 
 * is currently valid.<br>
 * <strong>This context is not supposed to be used to mark objects, but to create a user session.
 * </strong>
 * <br>
 */
public interface BuSysContext extends VersionContext { 
  
    /**
     * Returns the name of the business system constructing this context.
     * This name is a logical name for the system object in the GDS.
     * @return the business system name
     */
    public String getBusinessSystemName (); 
    
    /**
     * This method returns the WorkspaceQueryContext associated to this BuSysContext.
     * 
     * @return the WorkspaceQueryContext associated to this BuSysContext
     */
    public WorkspaceQueryContext getWorkspaceQueryContext();

}
