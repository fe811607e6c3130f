package com.sap.aii.af.lib.mp.processor;

import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;

/**
 * ModuleProcessor.
 * An implementation of this interface delivers access to a Module-Processor-Bean.
 * ModuleProcessorImpl implements this interface.
 *
 *
 */
public interface ModuleProcessor {

	/**
	 * Processes a ModuleData object by passing it to the Module-Processor-Bean.
	 *
	 * @param messageKey the MessageKey that identifies the module chain to be processed.
	 * @param data ModuleData object.
	 * @return <code>ModuleData</code> returns the processed ModuleData object.
	 *         this object is identical with the input object.
	 *
	 * @throws ModuleException if the processing fails
	 */

	public ModuleData process (String messageKey, ModuleData data) throws ModuleException;
}
