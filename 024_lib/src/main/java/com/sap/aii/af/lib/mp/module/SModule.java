package com.sap.aii.af.lib.mp.module;

/**
 * Extends Module interface to define the synchronous component interface for a Module.
 */
public interface SModule extends Module
{
	/**
	 * This method is called by the MP in case of errors thrown from the synchronous module
	 * @param ctx  ModuleContext bean-object.
	 * @param input ModuleData bean-object that was sent to the module initially.
	 * @param exx Error which has been thrown during the processing of the module.
	 * @return a processed ModuleData object with fault message to return to the sender.
	 */
	public ModuleData onFault(ModuleContext ctx, ModuleData input, Exception exx);    
}
