package com.sap.aii.af.lib.mp.processor;

import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * This interface delivers access to a Module-Processor-Bean.
 */
public interface ModuleProcessorRemote extends EJBObject {

	/**
	 * Processes a ModuleData object by passing it to the Module-Processor-Bean.
	 *
	 * @param objectKey key of the chain to be processed
	 * @param input input ModuleData which has to be processed.
	 *
	 * @return <code>ModuleData</code> returns the processed ModuleData object.
	 *
	 * @throws java.rmi.RemoteException
	 * @throws ModuleException
	 */
	public ModuleData process(String objectKey, ModuleData input) throws ModuleException, RemoteException;
}
