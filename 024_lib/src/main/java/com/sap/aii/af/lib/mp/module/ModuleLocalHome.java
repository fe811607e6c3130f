package com.sap.aii.af.lib.mp.module;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * EJB 2.0 Local Home class for a Local ejb Module.
 * @see com.sap.aii.af.lib.mp.module.ModuleLocal
 * @see com.sap.aii.af.lib.mp.module.SModuleLocalHome
 */
public interface ModuleLocalHome extends EJBLocalHome
{
	/**
	 * Local lookup path; the returned bean is called in process without RemoteException handling.
	 */
	public ModuleLocal create() throws CreateException;
}
