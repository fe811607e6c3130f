package com.sap.aii.af.lib.mp.processor;

import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;

import javax.ejb.EJBLocalObject;

/**
 * This interface delivers access to a Module-Processor-Bean.
 */
public interface ModuleProcessorLocal extends EJBLocalObject {

	/**
	 * Processes a ModuleData object by passing it to the Module-Processor-Bean.
	 *
	 * @param messageKey key of the chain to be processed.
	 * @param inputModuleData ModuleData which has to be processed.
	 *
	 * @return <code>ModuleData</code> returns the processed ModuleData object.
	 *
	 * @throws ModuleException if the processing fails
	 */
	public ModuleData process (String messageKey, ModuleData inputModuleData) throws ModuleException;
}
