/*
 * Remote EJB home whose create call returns a remote workspace service reference.
 */
package com.sap.aii.ib.sbeans.workspace;

public interface WorkspaceServiceHome extends javax.ejb.EJBHome {

    public com.sap.aii.ib.sbeans.workspace.WorkspaceServiceRemote create()
        throws
			java.rmi.RemoteException,
    	    javax.ejb.CreateException;

}
