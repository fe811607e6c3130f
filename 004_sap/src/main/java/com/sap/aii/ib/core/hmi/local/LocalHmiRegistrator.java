/*
 * Loads a fixed implementation class by name through this class's own loader, creates it with its
 * no-argument constructor and runs it as an ILocalHmiRegistrator. If the class is missing or
 * cannot be instantiated, the failure is only logged at info level.
 */
package com.sap.aii.ib.core.hmi.local;

import com.sap.aii.utilxi.log.api.Logger;

public class LocalHmiRegistrator {
	
	private static final Logger log = Logger.getLogger(LocalHmiRegistrator.class.getName());

	public void register() {

		try {
			Class cl = getClass().getClassLoader().loadClass("com.sap.aii.ib.core.hmi.local.LocalHmiRegistratorImpl");
			Object obj = cl.newInstance();
			ILocalHmiRegistrator reg = (ILocalHmiRegistrator) obj;
			reg.execute();
		}
		catch (ClassNotFoundException xnex) {
			log.info("local test is not available " + xnex.getMessage() );
		}
		catch (InstantiationException e) {
			log.info("local test is not available " + e.getMessage());
		}
		catch (IllegalAccessException e) {
			log.info("local test is not available " + e.getMessage());
		}
	}

}
