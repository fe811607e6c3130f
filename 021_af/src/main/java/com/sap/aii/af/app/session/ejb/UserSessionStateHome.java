package com.sap.aii.af.app.session.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the session bean.
 */
public interface UserSessionStateHome extends EJBHome {
    /**
     * Creates the bean
     * 
     * @return remote interface
     * @throws CreateException if the bean could not be created
     */
    public UserSessionStateRemote create() throws CreateException, RemoteException; 
}
