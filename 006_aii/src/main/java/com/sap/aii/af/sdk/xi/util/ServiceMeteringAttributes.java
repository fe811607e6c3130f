package com.sap.aii.af.sdk.xi.util;

/**
 * ServiceMeteringAttributes is an interface which defines constants which are needed to generate metering SOAP header fields.
 */
public interface ServiceMeteringAttributes
{
	/**
	 * Specifies the information to be propagated via HTTP header.
	 */
	static final int HTTP_HEADER = 0;

	/**
	 * Specifies the information to be propagated via SOAP header.
	 */
	static final int SOAP_HEADER = 1;

	/**
	 * Namespace URI of CallerInformation SOAP header
	 *
	 */
	static final String CALLERINFO_NS = "http://www.sap.com/webas/712/soap/features/runtime/metering/" ;

	/**
	 * This constant is used to fill SAP Component of the Business System of Receiver 
	 */
	static final String DEFAULT_APP_TYPE = "SJM";

	/**
	 * Prefix for fields of the SOAP-based CallerInformation Header
	 */
	static final String PREFIX = "m" ;

	/**
	 * SOAP Header key for Caller Information
	 */
	static final String SOAP_CALLERINFORMATION = "CallerInformation" ;

	/**
	 * SOAP Header key for Calling Application (HEADER FIELD NUMBER 1)
	 */
	static final String SOAP_CALLING_APPLICATION = "App" ;

	/**
	 * SOAP Header key for Calling App.Type  (HEADER FIELD NUMBER 2)
	 */
	static final String SOAP_CALLING_APP_TYPE = "Type" ;

	/**
	 * SOAP Header key for Calling App.Component  (HEADER FIELD NUMBER 3)
	 */
	static final String SOAP_CALLING_COMPONENT = "Component" ;

	/**
	 * SOAP Header key for Calling App.Company  (HEADER FIELD NUMBER 4)
	 */
	static final String SOAP_CALLING_COMPANY = "Company" ;

	/**
	 * SOAP Header key for Calling App.System  (HEADER FIELD NUMBER 5)
	 */
	static final String SOAP_CALLING_SYS = "Sys" ;

	/**
	 * SOAP Header key for Calling User Code  (HEADER FIELD NUMBER 6)
	 */
	static final String SOAP_CALLING_USRCODE = "UsrCode" ;

	/**
	 * HTTP Header key for Calling Application 
	 */
	static final String HTTP_CALLING_APPLICATION = "CallingApp" ;

	/**
	 * HTTP Header key for Calling App.Type 
	 */
	static final String HTTP_CALLING_APP_TYPE = "CallingType" ;

	/**
	 * HTTP Header key for Calling App.Component 
	 */
	static final String HTTP_CALLING_COMPONENT = "CallingComponent" ;

	/**
	 * HTTP Header key for Calling App.Company 
	 */
	static final String HTTP_CALLING_COMPANY = "CallingCompany" ;

	/**
	 * HTTP Header key for Calling App.System 
	 */
	static final String HTTP_CALLING_SYS = "CallingSys" ;

	/**
	 * HTTP Header key for Calling User Code 
	 */
	static final String HTTP_CALLING_USRCODE = "CallingUsrCode" ;

	/**
	 * XI Header key for Calling Application 
	 */
	static final String XI_CALLING_APPLICATION = "CallingApp" ;

	/**
	 * XI Header key for Calling App.Type 
	 */
	static final String XI_CALLING_APP_TYPE = "CallingType" ;

	/**
	 * XI Header key for Calling App.Component 
	 */
	static final String XI_CALLING_COMPONENT = "CallingComponent" ;

	/**
	 * XI Header key for Calling App.Company 
	 */
	static final String XI_CALLING_COMPANY = "CallingCompany" ;

	/**
	 * XI Header key for Calling App.System 
	 */
	static final String XI_CALLING_SYS = "CallingSys" ;

	/**
	 * XI Header key for Calling User Code 
	 */
	static final String XI_CALLING_USRCODE = "CallingUsrCode" ;

	/**
	 * Common Header key for Calling Application 
	 */
	static final String CALLING_APPLICATION = "CallingApp" ;

	/**
	 * Common Header key for Calling App.Type 
	 */
	static final String CALLING_APP_TYPE = "CallingType" ;

	/**
	 * Common Header key for Calling App.Component 
	 */
	static final String CALLING_COMPONENT = "CallingComponent" ;

	/**
	 * Common Header key for Calling App.Company 
	 */
	static final String CALLING_COMPANY = "CallingCompany" ;

	/**
	 * Common Header key for Calling App.System 
	 */
	static final String CALLING_SYS = "CallingSys" ;

	/**
	 * Common Header key for Calling User Code 
	 */
	static final String CALLING_USRCODE = "CallingUsrCode" ;
}
