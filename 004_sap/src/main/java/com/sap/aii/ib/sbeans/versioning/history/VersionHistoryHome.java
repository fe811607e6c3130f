/*
 * Remote EJB home that creates remote references to the version history service.
 */
package com.sap.aii.ib.sbeans.versioning.history;

public interface VersionHistoryHome extends javax.ejb.EJBHome {

    public com.sap.aii.ib.sbeans.versioning.history.VersionHistoryRemote create()
        throws
			java.rmi.RemoteException,
    	    javax.ejb.CreateException;

}
