package com.sap.aii.utilxi.hmis.sbeans;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local home interface of HMI message server.<br>
 * References to instances of local interface returned by this home interface
 * do allow in process HMI message processing.
 * 
 * @see com.sap.aii.utilxi.hmis.sbeans.HmisLocal
 */
public interface HmisLocalHome extends EJBLocalHome
{
    /**
     * Creates a new hmi message server session bean.
     * @return a reference of the generated local interface object
     * @throws CreateException if an error occurs during creation
     */
    public HmisLocal create() throws CreateException;
}
