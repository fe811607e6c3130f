/*
 * An HMI client that passes requests straight to an HmisServer in the same JVM instead of over a
 * network. It is built by the factory in this package. Requests go to the server's process method,
 * and any rollback-only request from the server is logged and ignored. Freeing resources removes
 * this client's execution context from the server's extent.
 */
package com.sap.aii.utilxi.hmis.server;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.hmi.api.HmiClientAdapter;
import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.api.UriElement;
import com.sap.aii.utilxi.hmi.core.msg.HmiRequest;
import com.sap.aii.utilxi.hmi.core.msg.HmiResponse;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.core.strings.Language;

/**
 * HMI client that talks with a HMIS running in the same JVM.
 * <p/>
 * The instances are created by a HmisInProcessClientFactoryImpl.
 * 
 */
public class HmisInProcessClientImpl extends HmiClientAdapter {

	private static final Logger sLogger = Logger.getLogger(HmisInProcessClientImpl.class.getName());

	private HmisServer iHmiServer;

	/**
	 * Package visibility keeps construction inside this package, so clients are obtained through
	 * the factory.
	 */
	HmisInProcessClientImpl( // package visibility
		HmisServer aHmiServer,
		boolean aRequiresHttpSession,
		UriElement aServiceId,
		String aUser,
		String aPassword,
		Language aLanguage,
		ApplCompLevel aLevel)
		{
		super(
			aRequiresHttpSession,
			aServiceId,
			aUser,
			aPassword,
			aLanguage,
			aLevel);
		// The check follows super because Java requires the superclass call first.
		if (aHmiServer == null) {
			throw new IllegalArgumentException("aHmiServer == null");
		}
		iHmiServer = aHmiServer;
	}

	public void allocateResources() throws HmiCoreException {
		// Nothing is opened for an in-process call; allocation only sets the inherited flag, and
		// repeated calls return early.
		if (iAreResourcesAllocated) {
			return;
		}
		iAreResourcesAllocated = true;
	}

	public void freeResources() throws HmiCoreException {
		// The extent removes the context stored under this client's ID; if there is none, the
		// extent only logs a warning and counts it, and the flag is still cleared.
		iHmiServer.getMecExtent().destroyExecutionContextForClient(getClientId());
		iAreResourcesAllocated = false;
	}

	public HmiResponse sendRequestAndReceiveResponse(HmiRequest aRequest)
		throws HmiCoreException {
		// Collects session flags that the server sets while it processes the request.
		HmisServer.SessionControl lSessionControl = new HmisServer.SessionControl();

		HmiResponse lResponse =
			iHmiServer.process(
				aRequest.getServiceId().toString(),
				aRequest,
				new HmisServer.SessionInfoControl(false),
				lSessionControl);

		// Only a FINEST log records the flag; no rollback happens and the response is returned as
		// usual.
		if (lSessionControl.getRollbackOnly()) {
			sLogger.log(
				Level.FINEST,
				"Flag \"rollback only\" is ignored in in-process client.");
		}

		return lResponse;
	}

} // HmisInProcessClientImpl
