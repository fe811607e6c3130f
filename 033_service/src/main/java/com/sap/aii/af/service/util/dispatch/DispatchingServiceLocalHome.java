package com.sap.aii.af.service.util.dispatch;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Home <code>DispatchingServiceLocalHome</code> interface for the Local Stateless Session Bean.
 * A Local interface <code>DispatchingServiceLocal</code> is available for this Bean.
 */
public interface DispatchingServiceLocalHome extends EJBLocalHome {
	/**
	 * Creates an instance of the Local Stateless Session Bean which implements the
	 * <code>DispatchingService</code> interface.
	 * @return <code>DispatchingServiceLocal</code> an object conform to the local
	 * interface, so that this object can be used to call the Stateless Bean.
	 * @throws CreateException in case the object creation was unsuccessful.
	 */
	public DispatchingServiceLocal create() throws CreateException;
}
