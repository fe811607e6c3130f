package com.sap.aii.ib.sbeans.clmgmt;

import javax.ejb.EJBObject;

/**
 * Remote interface of the changelist management BTA bean
 */
public interface ChangeListMgmtBTARemote extends EJBObject, ChangeListMgmtBTABI
{

}
