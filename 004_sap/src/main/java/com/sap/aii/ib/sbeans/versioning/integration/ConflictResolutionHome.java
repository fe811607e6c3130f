/*
 * Remote EJB home that creates remote references to the conflict resolution service.
 */
package com.sap.aii.ib.sbeans.versioning.integration;

public interface ConflictResolutionHome extends javax.ejb.EJBHome {

    public com.sap.aii.ib.sbeans.versioning.integration.ConflictResolutionRemote create()
        throws
			java.rmi.RemoteException,
    	    javax.ejb.CreateException;

}
