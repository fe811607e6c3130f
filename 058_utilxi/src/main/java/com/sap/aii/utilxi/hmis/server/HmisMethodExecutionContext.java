package com.sap.aii.utilxi.hmis.server;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.hmi.api.UriElement;
import com.sap.aii.utilxi.misc.api.Language;
import com.sap.guid.IGUID;

import java.util.Map;

/**
 * Execution context of an HMI Service method request.
 * 
 * @see com.sap.aii.utilxi.hmi.core.msg.HmiServiceMethodRequest
 * @see com.sap.aii.utilxi.hmi.core.msg.HmiServiceMethodResponse
 * 
 */
public interface HmisMethodExecutionContext {

	/**
	 * HMI client "runtime" ID, NOT application/service specific logon ID.
	 */
	public IGUID getClientId();

	/**
	 * Application component level of HMI client.
	 * <p/>
	 * The client level is applicable for the processing of all subsequent requests from that client,
	 * so that different "versions" of a service can be maintained at the server side.
	 */
	public ApplCompLevel getClientLevel();

	/**
	 * Typically user account identifier in the owning application or application generally.
	 * <p/>
	 * It depends on the service implementation how and where this info is used.
	 */
	public String getClientUser();

	/**
	 * HMI client locale.
	 */
	public Language getClientLanguage();

	/**
	 * UUID within the immediate target (endpoint) application.
	 */
	public UriElement getServiceId();

	/**
	 * HMI specification version.
	 * <p/>
	 * Points to the HMI specification that applies to the current method request execution.
	 */
	public String getHmiSpecVersion();

	/**
	 * Map that contains information, known to application and plug-ins only.
	 */
	public Map getProperties();


} // HmisMethodExecutionContext
