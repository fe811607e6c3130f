package com.sap.aii.af.lib.mp.module;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * EJB 2.0 Local Home class for a Local ejb Module.
 */
public interface SModuleLocalHome extends EJBLocalHome {
	/**
	 * Local home for synchronous modules that also offer onFault.
	 */
	public SModuleLocal create() throws CreateException;
}
