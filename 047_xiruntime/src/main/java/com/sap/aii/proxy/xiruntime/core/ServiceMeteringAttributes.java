/*
 * Holds the string constants for service metering: one namespace URI, six caller attribute names
 * (company, component, system, type, application, user code) and a default calling type value.
 */
package com.sap.aii.proxy.xiruntime.core;

/**
 * Constants for the service metering.
 */
public interface ServiceMeteringAttributes 
{
   String CALLERINFO_NS = "http://www.sap.com/webas/712/soap/features/runtime/metering/";
   String XI_CALLING_COMPANY = "CallingCompany";
   String XI_CALLING_COMPONENT = "CallingComponent";
   String XI_CALLING_SYS = "CallingSys";
   String XI_CALLING_APP_TYPE = "CallingType";
   String XI_CALLING_APPLICATION = "CallingApp";
   String XI_CALLING_USRCODE = "CallingUsrCode";
   String DEFAULT_APP_TYPE = "SJ";
}
