package com.sap.aii.adapter.xi.ms;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload;
import com.sap.engine.interfaces.messaging.api.XMLPayload;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;

/**
 * This class implements the generic XMLPayload interface in terms of an
 * XMBPayload.
 * 
 * For XMLPayload, "version" and "schema" are not supported.
 */
public class XIXMLPayload extends XITextPayload implements XMLPayload {
	
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/XIXMLPayload.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	private static final long serialVersionUID = 42L;

	public XIXMLPayload(XMBPayload xmbPayload) {
		// Passes "application/xml" as the default content type where the plain text payload uses
		// "text/plain"; the text handling is inherited unchanged.
		super(xmbPayload, "application/xml");
		final String SIGNATURE = "XIXMLPayload(XMBPayload)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { xmbPayload });
		}

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE);
		}
	}

	/**
	 * Always returns null.
	 */
	// XMLPayload method
	public String getVersion() {
		final String SIGNATURE = "getVersion()";
		
		TRACE.entering(SIGNATURE);
		/* Do not have support at the XMBPayload level. */
		TRACE.exiting(SIGNATURE, null);
		// Returns null unconditionally, so callers cannot tell an absent version from an
		// unsupported one.
		return null;
	}

	/**
	 * Attempting to set the xml payload version throws
	 * InvalidParamException.
	 */
	// XMLPayload method
	public void setVersion(String version) throws InvalidParamException {
		final String SIGNATURE = "setVersion(String)";

		TRACE.entering(SIGNATURE, new Object[] { version });
		
		// Do not have support at the XMBPayload level.
		String error = "XMLPayload version not supported by the XI message protocol.";
		TRACE.errorT(SIGNATURE, error);
		// Throws on every call, null included, so callers that copy payload attributes must skip
		// version.
		throw new InvalidParamException(error);
	}

	/**
	 * Always returns null.
	 */
	// XMLPayload method
	public String getSchema() {
		final String SIGNATURE = "getSchema()";
		
		TRACE.entering(SIGNATURE);
		/*
		 * Do not have support at the XMBPayload level.
		 */
		TRACE.exiting(SIGNATURE, null);
		// Always null for the same reason as getVersion; no schema is ever stored.
		return null;
	}

	/**
	 * Attempting to set the xml payload schema throws InvalidParamException.
	 */
	// XMLPayload method
	public void setSchema(String schema) throws InvalidParamException {
		final String SIGNATURE = "setSchema(String)";

		TRACE.entering(SIGNATURE, new Object[] { schema });
		
		// Do not have support at the XMBPayload level.
		String error = "XMLPayload schema not supported by the XI message protocol.";
		TRACE.errorT(SIGNATURE, error);
		// Throws on every call regardless of the argument, matching setVersion.
		throw new InvalidParamException(error);
	}

}
