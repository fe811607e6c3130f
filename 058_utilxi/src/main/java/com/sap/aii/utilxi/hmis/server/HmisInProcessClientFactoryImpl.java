/*
 * Creates in-process HMI clients that all talk to one HmisServer, which is given once at
 * construction. Each createClient call builds a new client from the request arguments.
 */
package com.sap.aii.utilxi.hmis.server;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.hmi.api.HmiClientAdapter;
import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.api.HmiInProcessClientFactory;
import com.sap.aii.utilxi.hmi.api.UriElement;
import com.sap.aii.utilxi.core.strings.Language;

/**
 * HMI Server-side factory for in-process clients.
 * 
 */
public class HmisInProcessClientFactoryImpl implements HmiInProcessClientFactory {

private HmisServer iHmiServer;

public HmisInProcessClientFactoryImpl(HmisServer aHmiServer) {
	// A missing server is rejected here, when the factory is built, rather than later when the
	// first request arrives.
	if (aHmiServer == null) {
		throw new IllegalArgumentException("aHmiServer == null");
	}
	iHmiServer = aHmiServer;
}

public HmiClientAdapter createClient(
		boolean aRequiresHttpSession,
		UriElement aServiceId,
		String aUser,
		String aPassword,
		Language aLanguage,
		ApplCompLevel aLevel)
		throws HmiCoreException {
	// Each call yields a separate client, and all of them share iHmiServer.
	return new HmisInProcessClientImpl(
		iHmiServer,
		aRequiresHttpSession,
		aServiceId,
		aUser,
		aPassword,
		aLanguage,
		aLevel);
}

} // HmisInProcessClientFactoryImpl
