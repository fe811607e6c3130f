/*
 * Local EJB home interface whose create() returns the module's local interface.
 */
package com.sap.aii.af.mod.sts;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public abstract interface STSClientModuleLocalHome extends EJBLocalHome
{
  public abstract STSClientModuleLocal create()
    throws CreateException;
}
