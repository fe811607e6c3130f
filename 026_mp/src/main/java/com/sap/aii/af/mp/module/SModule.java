package com.sap.aii.af.mp.module;

/**
 * A Module that additionally gets notified through onFault when processing fails.
 */
public interface SModule extends Module {

 	/**
 	 * Declares no checked exception, so a failure here must be handled inside.
 	 */
 	public ModuleData onFault(ModuleContext mc, ModuleData inModuleData, Exception ex);

}
