/*
 * Names the service and method, both as plain strings and as UriElement instances built from them,
 * together with the parameter name used for the context-information call.
 */
package com.sap.aii.ib.bom.condition;

import com.sap.aii.utilxi.hmi.api.UriElement;

public
interface HmiCtxConstants
{

    String SERVICEID = "ContextObjects";
    
    String METHODID = "getContextInformation";

    final static UriElement ServiceId = 
    	UriElement.getInstanceFromUriString( SERVICEID );
    
    final static UriElement MethodId = 
    	UriElement.getInstanceFromUriString( METHODID );

	String PARAMETER1ID = "reference";
}
