/*
 * Remote EJB home creating SModuleRemote beans, which also offer onFault.
 */
package com.sap.aii.af.mp.module;

public interface SModuleHome extends javax.ejb.EJBHome{

	public SModuleRemote create() throws javax.ejb.CreateException, java.rmi.RemoteException;
}
