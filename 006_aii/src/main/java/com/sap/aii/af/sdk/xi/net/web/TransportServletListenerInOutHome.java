/*
 * EJB home whose create() gives TransportServlet's init the remote listener found under the
 * configured JNDI name.
 */
package com.sap.aii.af.sdk.xi.net.web;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TransportServletListenerInOutHome extends EJBHome {
    public TransportServletListenerInOutRemote create()
        throws RemoteException, CreateException;
}
