package com.sap.aii.mdt.api.server;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * TRexProviderLocalHome interface is used to get TREX Provider object
 */

public interface TRexProviderLocalHome extends EJBLocalHome {

    /**
     * Local creation only, so no RemoteException is declared.
     */
    TRexProviderLocal create() throws CreateException;

}
