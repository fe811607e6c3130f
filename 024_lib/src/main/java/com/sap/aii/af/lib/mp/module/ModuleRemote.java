package com.sap.aii.af.lib.mp.module;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Defines the component interface for a Remote ejb Module.
 */
public interface ModuleRemote extends EJBObject
{
	/**
	 * Processing-method of the module.
	 * @param ctx  ModuleContext bean-object.
	 * @param data ModuleData bean-object.
	 * @return the processed ModuleData object
	 * @throws ModuleException - if the processing fails.
	 * @throws java.rmi.RemoteException - if an error occurs.
	 */
	public ModuleData process(ModuleContext ctx, ModuleData data) throws ModuleException, RemoteException;            
}
