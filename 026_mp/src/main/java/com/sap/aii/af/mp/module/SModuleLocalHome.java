/*
 * Local EJB home creating SModuleLocal beans that add the onFault callback.
 */
package com.sap.aii.af.mp.module;

public interface SModuleLocalHome extends javax.ejb.EJBLocalHome{

	public SModuleLocal create() throws javax.ejb.CreateException;
}
