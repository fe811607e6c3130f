/*
 * Local EJB home that creates in-process references to the upgrade data provider.
 */
package com.sap.aii.ib.sbeans.upgrade;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface UpgradeDataProviderHome extends EJBLocalHome {

    UpgradeDataProviderLocal create() throws CreateException;

}
