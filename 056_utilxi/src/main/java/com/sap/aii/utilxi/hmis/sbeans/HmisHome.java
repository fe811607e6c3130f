package com.sap.aii.utilxi.hmis.sbeans;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Remote home interface of HMI message server.<br>
 * References to instances of remote interface returned by this home interface
 * do allow HMI message processing.
 * 
 * @see com.sap.aii.utilxi.hmis.sbeans.HmisRemote
 *  
 */
public interface HmisHome extends EJBHome
{
    /**
     * Creates a new hmi message server session bean.
     * @return a reference of the generated remote interface object
     * @throws RemoteException the event of remote error
     * @throws CreateException if an error occurs during creation
     */
    public HmisRemote create() throws RemoteException, CreateException;
}
