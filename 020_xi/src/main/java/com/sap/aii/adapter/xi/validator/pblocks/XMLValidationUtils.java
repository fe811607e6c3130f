package com.sap.aii.adapter.xi.validator.pblocks;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.xmb.DynamicConfiguration;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.Direction;

public class XMLValidationUtils {
	
	private static final String VERSION_ID =
		"$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/validator/pblocks/XMLValidationUtils.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);
	
	private static final String XI30_NSURI = "http://sap.com/xi/XI/Message/30";
	
	private static final String DYNHEADER_XMLVALIDATION = "/xmlvalidation";

	private static final String VALIDATION_BY_AE = "1";

	private static final String VALIDATION_BY_IE = "2";
	
	public static final String SYNC_REQUEST_RECEIVER_AGREEMENT = "SYNC_REQUEST_RECEIVER_AGREEMENT";
	
	public static final String SYNC_REQUEST_SENDER_AGREEMENT = "SYNC_REQUEST_SENDER_AGREEMENT";
	
	public static final String SYNC_RESPONSE_BEFORE_MAPPING = "SYNC_RESPONSE_BEFORE_MAPPING";
	
	/**
	 * 
	 * @param binding Binding.
	 * @return boolean True/False.
	 * @description Check whether validation is enabled or not, from binding.
	 */
	public static final boolean isValidationEnabled(Binding binding){
		
		String SIGNATURE ="isValidationEnabled(binding)";
		TRACE.entering(SIGNATURE, new Object[]{binding});

		// The result is false for a null binding, a null mode, or any mode other than the two
		// constants below.
		boolean ret = false;
		
		if(binding == null){

			return TRACE.exiting(SIGNATURE, Boolean.valueOf(ret));
		}else if(binding.getValidationMode()== null ){
			
			return TRACE.exiting(SIGNATURE, Boolean.valueOf(ret));
		}
		
		/*
		 * ret will be true if the binding requests validation by the adapter engine,
		 * or if it is an outbound binding requesting validation by the integration engine.
		 */
		ret = binding.getValidationMode().equals(VALIDATION_BY_AE)
       ||( (Direction.OUTBOUND == binding.getDirection()) && (binding.getValidationMode().equals(VALIDATION_BY_IE))) ? true : false;
		
		return TRACE.exiting(SIGNATURE, Boolean.valueOf(ret));
	}
	
	/**
	 * to set dynamic header on the XIMessage.
	 * @param xiMessage the XI Message.
	 * @param name of the header.
	 * @param val of the header
	 */
	public static final void setDynamicHeader(XIMessage xiMessage, String name, String val){
	
	String SIGNATURE = "setDynamicHeader(xiMessage, name, val)";
	
	if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
		TRACE.entering(SIGNATURE, new Object[] { xiMessage, name, val});
	}

	// Setting and reading both use the system header in the "/xmlvalidation" namespace, so a value
	// written here is what getDynamicHeader reads back.
	DynamicConfiguration systemDynConfigHeader = XMBMessageOperator.getSystemHeader((com.sap.aii.af.sdk.xi.mo.Message) xiMessage.getXMBMessage(),true);
	systemDynConfigHeader.put(DYNHEADER_XMLVALIDATION, name, val);

	if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
		TRACE.exiting(SIGNATURE);
	}
	
	}
	
	/**
	 * to retrieve whether dynamic header on the XIMessage. 
	 * @param xiMessage the XI Message.
	 * @param name of the header.
	 * @return value of the header.
	 */
	public static final String getDynamicHeader(XIMessage xiMessage, String name){
		
		String SIGNATURE = "getDynamicHeader(xiMessage, name)";
		
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { xiMessage, name});
		}
		
		String ret =  null;
		
		DynamicConfiguration systemDynConfigHeader = XMBMessageOperator.getSystemHeader((com.sap.aii.af.sdk.xi.mo.Message) xiMessage.getXMBMessage(),true);
		// This returns null when the header was never set, which callers use as an "unset" marker.
		ret = systemDynConfigHeader.get(DYNHEADER_XMLVALIDATION ,name);	
		
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE, ret);
		}
		
		return ret;
	}
}
