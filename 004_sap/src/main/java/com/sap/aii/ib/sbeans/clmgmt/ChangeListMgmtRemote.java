package com.sap.aii.ib.sbeans.clmgmt;

import javax.ejb.EJBObject;

/**
 * Cahngeliste Management Bean
 */
public interface ChangeListMgmtRemote extends EJBObject, ChangeListMgmtBI
{

}
