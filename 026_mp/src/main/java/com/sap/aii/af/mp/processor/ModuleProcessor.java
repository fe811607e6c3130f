/*
 * Plain interface for passing ModuleData through processing keyed by a configSlotCode string.
 */
package com.sap.aii.af.mp.processor;

import com.sap.aii.af.mp.module.ModuleData;
import com.sap.aii.af.mp.module.ModuleException;

public interface ModuleProcessor {

	public ModuleData process(String configSlotCode, ModuleData moduleData)
			throws ModuleProcessorException, ModuleException;

}
