/*
 * Local home whose create method yields the in-container UserSessionStateLocal view of the session
 * bean.
 */
package com.sap.aii.af.app.session.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local EJB home
 */
public interface UserSessionStateLocalHome extends EJBLocalHome {
    /**
     * Throws CreateException when the bean instance cannot be created.
     */
    public UserSessionStateLocal create() throws CreateException, RemoteException; 
}
