package com.sap.aii.af.app.hmi.server;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.hmi.api.UriElement;
import com.sap.aii.utilxi.hmis.server.HmisMethod;
import com.sap.aii.utilxi.hmis.server.HmisService;
import com.sap.aii.utilxi.hmis.server.HmisServiceImpl;

/**
 * HMI service provider implementation for Adapter Framework.<br>
 * This class provides access to the HMI service.<br>
 * This is currently a singleton class.
 */
public class HmiAfServiceProvider {

	private static synchronized void createSingleton() {

		if (sSingleton != null) {
			return;
		}
		// The service is created with the environment singleton, so every HMI request served here
		// uses that one environment.
		sSingleton =
			HmisServiceImpl.createInstance(HmiAfEnvironmentImpl.getSingleton());
	}

	/**
	 * Returns the single instance of this class.
	 * @return singleton
	 */
	static HmisServiceImpl getSingleton() {
		if (sSingleton == null) {
			createSingleton();
		}
		return sSingleton;
	}

	private static HmisServiceImpl sSingleton;

	/**
	 * Returns the HMI service.
	 * @return HMI service
	 */
	public static HmisService getHmiService() {
		return getSingleton();
	}
	/**
	 * Registers with the client level ("*", "*"); use the overload below to pass an explicit
	 * level.
	 */
	static public void registerMethod(UriElement aServiceId, UriElement aMethodId,
			HmisMethod aMethod) {
		HmiAfServiceProvider.getSingleton().registerMethodImpl(
				aServiceId,
				aMethodId,
				new ApplCompLevel("*", "*"),
				aMethod);
	}

	static public void registerMethod(UriElement aServiceId, UriElement aMethodId,
			ApplCompLevel aClientLevel, HmisMethod aMethod) {
		HmiAfServiceProvider.getSingleton().registerMethodImpl(
				aServiceId,	aMethodId, aClientLevel, aMethod);
	}
}
