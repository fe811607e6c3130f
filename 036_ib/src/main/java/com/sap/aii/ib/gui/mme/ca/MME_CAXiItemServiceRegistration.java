package com.sap.aii.ib.gui.mme.ca;

import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.log.api.Logger;

/**
 * Helper class for registration of XiItem Services related to Editor files.
 *
 */
public final class MME_CAXiItemServiceRegistration {
	
	/**
	 * Logging instance for MME_CAXiItemServiceRegistration
	 **/
	private static final Logger sLogger = Logger.getLogger(MME_CAXiItemServiceRegistration.class.getName());
	
	/**
	 * Constructor is private as there is no need of an instance
	 * of this class.
	 */
	private MME_CAXiItemServiceRegistration(){
	}
	
	/**
	 * Registers the user-defined custom ( XiItem ) services with XiItemServiceProvider.
	 */   
	public static void registerXiItemService(){
		// Both services must be registered before items of these types are presented.
		sLogger.info("Entering: MME_CAXiItemServiceRegistration:registerXiItemService");
		// register Custom Service 
		XiItemServiceProvider.registerService(new MME_CAInternalXiItemService());
		XiItemServiceProvider.registerService(new MMEInternalXiItemService());
		sLogger.info("Exiting: MME_CAXiItemServiceRegistration:registerXiItemService");
	}	// end of method registerXiItemService()

}	// end of class MME_CAXiItemServiceRegistration
