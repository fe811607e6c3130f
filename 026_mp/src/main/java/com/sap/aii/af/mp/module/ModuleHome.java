/*
 * Remote EJB home whose create call returns a ModuleRemote bean.
 */
package com.sap.aii.af.mp.module;

public interface ModuleHome extends javax.ejb.EJBHome{

	public ModuleRemote create() throws javax.ejb.CreateException, java.rmi.RemoteException;
}
