package com.sap.aii.af.lib.mp.processor;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * EJB 2.0 Home class for a Remote ejb Module Processor.
 * 
 */
public interface ModuleProcessorHome extends EJBHome {
	
	/**
	 * The <code>create</code> method takes no arguments.<br>
	 * @throws CreateException A reference to <code>ModuleProcessorHome</code> was not obtained.
	 */
	public ModuleProcessorRemote create() throws CreateException, RemoteException;
}
