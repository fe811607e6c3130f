package com.sap.aii.repclient.api.query;

import com.sap.aii.util.hmi.api.UriElement;

import java.util.HashMap;
import java.util.Map;

/**
 * Class that encapsulates all information to build a request for the ESR
 * entity range.
 *
 */
public class RequestObject 
{
	private UriElement _serviceId;
	private UriElement _methodId;
	private Map<String, Object> _parameters;
	private String _xmlBody;
	
	// Constants
	public static final String TAG_ENTITY_REQUEST = "entityrequest";
	public static final String TAG_ID = "id";
	public static final String TAG_TYPE = "type";
	public static final String TAG_BODY = "body";
	
	// constants for URI parameters
	public static final String VC = "VC";
	public static final String SWC = "SWC";
	public static final String UC = "UC";
	public static final String SP = "SP";
	public static final String TRUE = "true";

	/**
	 * Standard constructor.
	 */
	public RequestObject()
	{
		// Defaults are set here; setParameters replaces the whole map, so those defaults are lost
		// unless the new map contains them.
		_parameters = new HashMap<String, Object>();
		
		// set default VC
		_parameters.put(VC, SWC);
		
		// set default SP
		_parameters.put(SP, "-1");
		
		// use case sensitive by default
		_parameters.put(UC, TRUE);
	}
	
	// Getters and Setters
	public UriElement getServiceId() {
		return _serviceId;
	}

	public UriElement getMethodId() {
		return _methodId;
	}

	public Map<String, Object> getParameters() {
		// Returns the live map, so changes made by the caller alter this request.
		return _parameters;
	}
	
	/**
	 * Add one specific URI parameter.
	 * 
	 * @param paramKey URI parameter key.
	 * @param paramValue URI parameter value.
	 */
	public void addParameter(String paramKey, String paramValue) {
		_parameters.put(paramKey, paramValue);
	}

	public String getRequestBody() {
		return _xmlBody;
	}

	public void setServiceId(UriElement id) {
		this._serviceId = id;
	}

	public void setMethodId(UriElement id) {
		this._methodId = id;
	}

	public void setParameters(Map<String, Object> parameters) 
	{
		this._parameters = parameters;
	}

	public void setRequestBody(String xmlBody) {
		this._xmlBody = xmlBody;
	}
}
