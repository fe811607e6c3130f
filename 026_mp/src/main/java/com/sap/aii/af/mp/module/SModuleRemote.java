package com.sap.aii.af.mp.module;

/**
 * A remote Module that additionally gets notified through onFault when processing fails.
 */
public interface SModuleRemote extends ModuleRemote {
 	/**
 	 * Over a remote call only RemoteException can be thrown.
 	 */
 	public ModuleData onFault(ModuleContext mc, ModuleData inModuleData, Exception ex)
 		throws java.rmi.RemoteException;
}
