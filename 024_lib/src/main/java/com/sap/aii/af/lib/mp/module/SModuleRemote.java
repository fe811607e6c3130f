package com.sap.aii.af.lib.mp.module;

import java.rmi.RemoteException;

/**
 * Extends ModuleRemote interface to define the synchronous component interface for a Remote ejb Module.
 */
public interface SModuleRemote extends ModuleRemote {    

	/**
	 * Called in case of errors thrown from the synchronous module.
	 * @param ctx  ModuleContext bean-object.
	 * @param input ModuleData bean-object that was sent to the module initially.
	 * @param exx Error which has been thrown during the processing of the module.
	 * @return a processed ModuleData object with fault message to return to the sender.
	 * @throws java.rmi.RemoteException - if an error occurs.
	 */
	public ModuleData onFault(ModuleContext ctx, ModuleData input, Exception exx) throws RemoteException;
}
