/*
 * Local EJB home whose create call yields a ModuleLocal, without RemoteException.
 */
package com.sap.aii.af.mp.module;

public interface ModuleLocalHome extends javax.ejb.EJBLocalHome{

	public ModuleLocal create() throws javax.ejb.CreateException;
	
}
