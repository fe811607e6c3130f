package com.sap.aii.af.mp.processor;

/**
 * Remote Home interface for obtaining a remote ModuleProcessor
 */
public interface ModuleProcessorHome extends javax.ejb.EJBHome {

	/**
	 * Remote EJB home that creates a ModuleProcessorRemote.
	 */
	public ModuleProcessorRemote create() throws javax.ejb.CreateException,
			java.rmi.RemoteException;

}
