/*
 * Local EJB home; create() returns a new port interface instance or throws CreateException.
 */
package com.sap.aii.proxy.xiruntime.core.esp;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public abstract interface SyncInvokeWSInterfaceOut_PortTypeLocalHome extends EJBLocalHome
{
  public abstract SyncInvokeWSInterfaceOut_PortTypeLocal create()
    throws CreateException;
}
