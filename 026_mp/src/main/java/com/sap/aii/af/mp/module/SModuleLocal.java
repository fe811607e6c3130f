package com.sap.aii.af.mp.module;

/**
 * A local Module that additionally gets notified through onFault when processing fails.
 */
public interface SModuleLocal extends ModuleLocal {

 	/**
 	 * Local fault callback; like SModule it throws no checked exception.
 	 */
 	public ModuleData onFault(ModuleContext mc, ModuleData inModuleData, Exception ex);

}
