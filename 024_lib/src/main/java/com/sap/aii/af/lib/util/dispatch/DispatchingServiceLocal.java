package com.sap.aii.af.lib.util.dispatch;

import javax.ejb.EJBLocalObject;

/**
 * The interface of the local EJB component implementing the DispatchingService API.
 * 
 * @see com.sap.aii.af.lib.util.dispatch.DispatchingServiceLocalHome
 * @see com.sap.aii.af.lib.util.dispatch.DispatchingService
 * @see javax.ejb.EJBLocalObject
 */
public interface DispatchingServiceLocal extends EJBLocalObject, DispatchingService
{
}
