package com.sap.aii.af.app.hmi.server;

import com.sap.aii.utilxi.hmis.server.HmisServer;
import com.sap.aii.utilxi.hmis.server.HmisServiceImpl;
import com.sap.aii.utilxi.log.api.Logger;

/**
 * HMI server implementation for Adapter Framework.<br>
 * This class provides access to the HMI service and gives control over the HMI server.
 * <br>
 * This is currently a singleton class.
 * @see com.sap.aii.utilxi.hmis.server.HmisServer
 */
public class HmiAfServer extends HmisServer {

	private static final Logger sLogger = Logger.getLogger(HmiAfServer.class.getName());

	/**
	 * Re-checks under the class lock so only one server exists. Creating it also creates the
	 * service provider singleton, which in turn creates the environment singleton.
	 */
	private static synchronized void createSingleton() {

		if (sSingleton != null) {
			return;
		}
		sSingleton = new HmiAfServer(HmiAfServiceProvider.getSingleton());
	}

	/**
	 * Returns the single instance of this class.
	 * @return singleton
	 */
	public static HmiAfServer getSingleton() {

		if (sSingleton == null) {
			createSingleton();
		}
		return sSingleton;
	}

	private static HmiAfServer sSingleton;

	private HmiAfServer(HmisServiceImpl aHmiServiceImpl) {
		super(aHmiServiceImpl);
	}
}
