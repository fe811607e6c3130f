package com.sap.aii.af.lib.util.dispatch;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * The home interface of the local EJB component implementing the DispatchingService API.
 * 
 * @see com.sap.aii.af.lib.util.dispatch.DispatchingServiceLocal
 * @see com.sap.aii.af.lib.util.dispatch.DispatchingService
 * @see javax.ejb.EJBLocalHome
 */
public interface DispatchingServiceLocalHome extends EJBLocalHome
{
    /**
     * Creates an instance of the <code>DispatchingServiceLocal</code> interface.
     * 
     * @return an instance of the <code>DispatchingServiceLocal</code> interface
     * @throws CreateException if an error occurs during session creation
     */
    public DispatchingServiceLocal create()
        throws CreateException;
}
