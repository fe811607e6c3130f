/*
 * Client proxy for two remote functions, HTTP_GET_URL2 and SXMB_MON_CREATE_ITS_URL. A static
 * descriptor maps each operation to its input, output and, where present, fault classes, and the
 * constructor hands it to AbstractProxy. Each call method sends its input through send$ with an
 * empty output object, then checks that any non-null result has the expected output type. Only
 * HTTP_GET_URL2 declares a fault, so it alone lets its fault exception through; every other
 * application fault is wrapped.
 */
package com.sap.aii.rwb.core.r3systemutil;

import com.sap.aii.proxy.framework.core.AbstractProxy;
import com.sap.aii.proxy.framework.core.ApplicationFaultException;
import com.sap.aii.proxy.framework.core.BaseProxyDescriptor;
import com.sap.aii.proxy.framework.core.BaseProxyDescriptorFactory;
import com.sap.aii.proxy.framework.core.BaseType;
import com.sap.aii.proxy.framework.core.GenerationInfo;
import com.sap.aii.proxy.framework.core.SystemFaultException;

public class R3System_PortType extends AbstractProxy {

	/**
	 * Each operation entry lists its names, then its input and output namespace and class pairs,
	 * and optionally the exception and fault classes.
	 */
	private static final BaseProxyDescriptor staticDescriptor = BaseProxyDescriptorFactory
		.createNewBaseProxyDescriptor(
			"urn:sap-com:document:sap:rfc:functions:R3System.PortType",
			new Object[][][] {

				{
					{ "HTTP_GET_URL2", "http_Get_Url2", "HTTP_GET_URL2" },
					{
						"urn:sap-com:document:sap:rfc:functions:HTTP_GET_URL2.Input",
						"com.sap.aii.rwb.core.r3systemutil.Http_Get_Url2_Input" },
					{
						"urn:sap-com:document:sap:rfc:functions:HTTP_GET_URL2.Output",
						"com.sap.aii.rwb.core.r3systemutil.Http_Get_Url2_Output" },
					{
						"urn:sap-com:document:sap:rfc:functions:HTTP_GET_URL2.Exception",
						"com.sap.aii.rwb.core.r3systemutil.Http_Get_Url2_Fault_Exception",
						"com.sap.aii.rwb.core.r3systemutil.Http_Get_Url2_Fault" } },
				{
					{ "SXMB_MON_CREATE_ITS_URL", "sxmb_Mon_Create_Its_Url",
						"SXMB_MON_CREATE_ITS_URL" },
					{
						"urn:sap-com:document:sap:rfc:functions:SXMB_MON_CREATE_ITS_URL.Input",
						"com.sap.aii.rwb.core.r3systemutil.Sxmb_Mon_Create_Its_Url_Input" },
					{
						"urn:sap-com:document:sap:rfc:functions:SXMB_MON_CREATE_ITS_URL.Output",
						"com.sap.aii.rwb.core.r3systemutil.Sxmb_Mon_Create_Its_Url_Output" } } },
			1, R3System_PortType.class);
	
	private static final GenerationInfo staticGenerationInfo = new GenerationInfo(
		"2.0", 1226412809081L);
		
	public R3System_PortType() {
		super(staticDescriptor, staticGenerationInfo, 1);
	}
	
		public Sxmb_Mon_Create_Its_Url_Output sxmb_Mon_Create_Its_Url(
			Sxmb_Mon_Create_Its_Url_Input Sxmb_Mon_Create_Its_Url_Input)
			throws SystemFaultException, ApplicationFaultException {
		BaseType $result = null;
		try {
			// An empty output instance is passed in as the object for send$ to fill.
			$result = send$(Sxmb_Mon_Create_Its_Url_Input,
				"urn:sap-com:document:sap:rfc:functions",
				"R3System.PortType",
				"SXMB_MON_CREATE_ITS_URL", new Sxmb_Mon_Create_Its_Url_Output());
		} catch (ApplicationFaultException e) {
			// This operation declares no fault, so any application fault is turned into a
			// wrong-exception-type error.
			throw createExceptionWrongExceptionType$(e);
		}
		// A null result is returned as null; a result of another type raises an error.
		if ($result != null
			&& !($result instanceof Sxmb_Mon_Create_Its_Url_Output)) {
			throw createExceptionWrongType$($result);
		}
		return (Sxmb_Mon_Create_Its_Url_Output) $result;
	}
	
		public Http_Get_Url2_Output http_Get_Url2(
			Http_Get_Url2_Input Http_Get_Url2_Input)
			throws SystemFaultException, Http_Get_Url2_Fault_Exception,
			ApplicationFaultException {
		BaseType $result = null;
		try {
			$result = send$(Http_Get_Url2_Input,
				"urn:sap-com:document:sap:rfc:functions",
				"R3System.PortType", "HTTP_GET_URL2", new Http_Get_Url2_Output());
		} catch (ApplicationFaultException e) {
			// The declared fault exception is rethrown unchanged, so callers can catch
			// Http_Get_Url2_Fault_Exception directly.
			if (e instanceof Http_Get_Url2_Fault_Exception) {
				throw (Http_Get_Url2_Fault_Exception) e;
			} else {
				throw createExceptionWrongExceptionType$(e);
			}
		}
		if ($result != null && !($result instanceof Http_Get_Url2_Output)) {
			throw createExceptionWrongType$($result);
		}
		return (Http_Get_Url2_Output) $result;
	}

}
