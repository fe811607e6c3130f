/*
 * Abstract HTTP client base that keeps the servlet URL, HTTP request method and configuration for
 * subclasses. Its subclasses implement the actual request exchange. allocateResources only sets
 * the inherited allocation flag, and freeResources does nothing.
 */
package com.sap.aii.utilxi.hmi.api;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.hmi.core.msg.HmiRequest;
import com.sap.aii.utilxi.hmi.core.msg.HmiResponse;
import com.sap.aii.utilxi.log.api.Logger;

import java.net.URL;

public abstract class HmiHttpClientImpl extends HmiClientAdapter {

	private static final Logger sLogger = Logger.getLogger(HmiHttpClientImpl.class.getName());

	protected URL iServletUrl;
	protected String iHttpRequestMethod;

	protected IHmiConfiguration iConfiguration;

	public HmiHttpClientImpl(IHmiConfiguration aConfiguration, IHmiHttpURLConnectionFactory aHttpURLConnectionFactory,
			String aHttpRequestMethod, URL aServletUrl, boolean aRequiresSession, UriElement aServiceId,
			String aUser, String aPassword, Language aLanguage, ApplCompLevel aLevel) {
		super(aRequiresSession, aServiceId, aUser, aPassword, aLanguage, aLevel);
		iServletUrl = aServletUrl;
		iHttpRequestMethod = aHttpRequestMethod;

		// Only the configuration is checked; the servlet URL and request method are stored even
		// when null.
		if (aConfiguration == null) {
			throw new IllegalArgumentException("aConfiguration == null");
		}
		iConfiguration = aConfiguration;
	}

	@Override
	public void allocateResources() throws HmiCoreException {
		// Repeated calls return early, so the method can be called more than once.
		if (iAreResourcesAllocated) {
			return;
		}

		// Only the flag is set; no connection or other resource is opened here.
		iAreResourcesAllocated = true;
	}

	/**
	 * Does nothing and leaves the allocation flag set, so a later allocateResources call returns
	 * early.
	 */
	@Override
	public void freeResources() throws HmiCoreException {
	}

	public URL getServletUrl() {
		return iServletUrl;
	}

	@Override
	public abstract HmiResponse sendRequestAndReceiveResponse(HmiRequest aRequest) throws HmiCoreException;

}
