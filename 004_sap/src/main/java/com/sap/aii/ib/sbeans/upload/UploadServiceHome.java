/*
 * Remote EJB home whose create call returns a remote upload service reference.
 */
package com.sap.aii.ib.sbeans.upload;

public interface UploadServiceHome extends javax.ejb.EJBHome {

    public com.sap.aii.ib.sbeans.upload.UploadServiceRemote create()
        throws
			java.rmi.RemoteException,
    	    javax.ejb.CreateException;

}
