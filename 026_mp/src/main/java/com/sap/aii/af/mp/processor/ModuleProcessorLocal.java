/*
 * Local EJB view of the module processor, called without RemoteException.
 */
package com.sap.aii.af.mp.processor;

import com.sap.aii.af.mp.module.ModuleData;
import com.sap.aii.af.mp.module.ModuleException;

/**
 * Local interface of the ModuleProcessor
 */
public interface ModuleProcessorLocal extends javax.ejb.EJBLocalObject {
	/**
	 * Same signature as ModuleProcessor.process, though this interface does not extend it.
	 */
	public ModuleData process(String configSlotCode, ModuleData moduleData)
			throws ModuleProcessorException, ModuleException;
}
