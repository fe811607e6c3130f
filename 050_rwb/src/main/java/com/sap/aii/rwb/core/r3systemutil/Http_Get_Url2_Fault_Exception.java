/*
 * Application fault for the HTTP_GET_URL2 call, carrying its fault data in the inherited fault
 * field; the getter casts it back to Http_Get_Url2_Fault.
 */
package com.sap.aii.rwb.core.r3systemutil;

import com.sap.aii.proxy.framework.core.ApplicationFaultException;

import java.io.Serializable;

/**
 * Fault message Exception class
 */
public class Http_Get_Url2_Fault_Exception extends ApplicationFaultException
		implements Serializable {

	private static final long serialVersionUID = -1757557802L;

	public Http_Get_Url2_Fault getHttp_Get_Url2_Fault() {
		// Throws ClassCastException if fault holds an object of another type.
		return (Http_Get_Url2_Fault) fault;
	}

	public void setHttp_Get_Url2_Fault(Http_Get_Url2_Fault fault) {
		this.fault = fault;
	}
}
