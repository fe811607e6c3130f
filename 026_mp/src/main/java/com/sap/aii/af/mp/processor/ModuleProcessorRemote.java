/*
 * Remote EJB view of the module processor.
 */
package com.sap.aii.af.mp.processor;

import com.sap.aii.af.mp.module.ModuleData;
import com.sap.aii.af.mp.module.ModuleException;

/**
 * Remote interface of the ModuleProcessor
 */
public interface ModuleProcessorRemote extends javax.ejb.EJBObject {
	/**
	 * Same call as ModuleProcessor.process, plus RemoteException for transport failures.
	 */
	public ModuleData process(String configSlotCode, ModuleData moduleData)
			throws ModuleProcessorException, ModuleException,
			java.rmi.RemoteException;
}
