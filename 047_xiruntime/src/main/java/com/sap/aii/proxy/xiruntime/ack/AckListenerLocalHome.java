/*
 * Local EJB home; AckManager casts a JNDI lookup result to it and calls create().
 */
package com.sap.aii.proxy.xiruntime.ack;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;

public interface AckListenerLocalHome extends EJBLocalHome  {

	public AckListenerLocal create() throws CreateException, 
											EJBException;
	
}
