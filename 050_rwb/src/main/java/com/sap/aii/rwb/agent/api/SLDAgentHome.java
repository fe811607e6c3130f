/*
 * EJB home interface through which clients create SLDAgent instances, either with no arguments or
 * with an isVirtual flag.
 */
package com.sap.aii.rwb.agent.api;

import com.sap.aii.rwb.exceptions.AgentException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SLDAgentHome extends EJBHome {
    public SLDAgent create() throws CreateException, RemoteException, AgentException;

    public SLDAgent create(boolean isVirtual) throws CreateException, RemoteException, AgentException;
}
