package com.sap.aii.af.lib.mp.module;

/**
 * Extends ModuleLocal interface to define the synchronous component interface for a Local ejb Module.
 */
public interface SModuleLocal extends ModuleLocal {    

	/**
	 * Called in case of errors thrown from the synchronous module.
	 * @param ctx  ModuleContext bean-object.
	 * @param input ModuleData bean-object that was sent to the module initially.
	 * @param exx Error which has been thrown during the processing of the module.
	 * @return a processed ModuleData object with fault message to return to the sender.
	 */
	public ModuleData onFault(ModuleContext ctx, ModuleData input, Exception exx);
}
