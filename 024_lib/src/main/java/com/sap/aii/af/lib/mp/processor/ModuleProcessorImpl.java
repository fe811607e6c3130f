/*
 * Wraps a looked-up module processor bean, local or remote, behind one interface; the constructor
 * decides which kind it holds and process forwards each call to it.
 */
package com.sap.aii.af.lib.mp.processor;

import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;

import java.rmi.RemoteException;

/**
 * Implementation of <code>ModuleProcessor</code> interface.
 *
 * @see com.sap.aii.af.lib.mp.processor.ModuleProcessor
 */
public class ModuleProcessorImpl implements ModuleProcessor {

	private ModuleProcessorLocal mpl = null;
	private ModuleProcessorRemote mpr = null;
		
	/**
	 * Rejects any object, including null, that is neither interface, so exactly one of the two
	 * fields is set afterwards.
	 */
	ModuleProcessorImpl(Object mp) throws ModuleProcessorException {
		if(mp instanceof ModuleProcessorLocal) {
			mpl = (ModuleProcessorLocal) mp;
		}
		else if(mp instanceof ModuleProcessorRemote) {
			mpr = (ModuleProcessorRemote) mp;
		}
		else {
			ModuleProcessorException mpe = new ModuleProcessorException("Unknown XI AF module processor ejb received!");
			throw mpe;
		}	
	}

	@Override
	public ModuleData process (String objectKey, ModuleData inputModuleData)
		throws ModuleProcessorException, ModuleException {
		
		ModuleData md = null;
				
		// Local calls pass ModuleException straight through; only the remote path must wrap
		// RemoteException, keeping it as the cause.
		if(mpl != null) {
			return mpl.process(objectKey, inputModuleData);
		}
		else {
			try {
				md = mpr.process(objectKey, inputModuleData);
				return md;
			}			
			catch (RemoteException re) {
				throw new ModuleProcessorException("Remote exception",re);
			}
		}
	}
}
