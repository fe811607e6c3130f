package com.sap.aii.af.app.listener;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;

/**
 * Local home interface for AFWListener
 *
 */
public interface AFWListenerHome extends EJBLocalHome {
    /**
     * Creates an instance of the AFWListener
     * 
     * @return AFWListener object
     * @exception javax.ejb.CreateException
     * @exception javax.ejb.EJBException
     */
    public AFWListener create() throws EJBException, CreateException;
}
