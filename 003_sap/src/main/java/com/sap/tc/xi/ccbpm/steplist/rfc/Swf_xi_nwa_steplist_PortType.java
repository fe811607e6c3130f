/*
 * Client proxy that forwards five step-list queries as remote function calls. A static descriptor
 * registers each function with its Java method name and with the input and output classes bound to
 * its message URNs, and the constructor hands that descriptor to the AbstractProxy base. Every
 * public method follows one pattern: it passes the input, namespace, port type and function name
 * to the inherited send$, converts an application fault into the exception built by
 * createExceptionWrongExceptionType$, rejects a result of the wrong class, and returns the typed
 * output or null. The methods keep no state beyond the shared static descriptor and generation
 * info.
 */
package com.sap.tc.xi.ccbpm.steplist.rfc;

import com.sap.aii.proxy.framework.core.AbstractProxy;
import com.sap.aii.proxy.framework.core.BaseProxyDescriptor;
import com.sap.aii.proxy.framework.core.BaseProxyDescriptorFactory;
import com.sap.aii.proxy.framework.core.BaseType;
import com.sap.aii.proxy.framework.core.GenerationInfo;

public class Swf_xi_nwa_steplist_PortType extends AbstractProxy {

	/**
	 * Holds five groups, one per function, each with three rows. The first row gives the function
	 * name, the Java method name and the function name again. The second gives the input message
	 * URN and input class, and the third gives the output message URN and output class. The
	 * function names must equal the operation strings the methods pass to send$. The classes are
	 * written as strings, not class literals, so the compiler will not catch a renamed Input or
	 * Output class.
	 */
	private static final BaseProxyDescriptor staticDescriptor = BaseProxyDescriptorFactory.createNewBaseProxyDescriptor("urn:sap-com:document:sap:rfc:functions:swf_xi_nwa_steplist.PortType", new Object[][][] {{
		{ "SWF_XI_NWA_PISTEPLIST_BLOCKS", "swf_Xi_Nwa_Pisteplist_Blocks", "SWF_XI_NWA_PISTEPLIST_BLOCKS" } , 
		{ "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_PISTEPLIST_BLOCKS.Input", "com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_Pisteplist_Blocks_Input" } , 
		{ "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_PISTEPLIST_BLOCKS.Output", "com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_Pisteplist_Blocks_Output" } 
	} ,
	{
		{ "SWF_XI_NWA_PISTEPLIST_USERDECI", "swf_Xi_Nwa_Pisteplist_Userdeci", "SWF_XI_NWA_PISTEPLIST_USERDECI" } , 
		{ "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_PISTEPLIST_USERDECI.Input", "com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_Pisteplist_Userdeci_Input" } , 
		{ "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_PISTEPLIST_USERDECI.Output", "com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_Pisteplist_Userdeci_Output" } 
	} ,
	{
		{ "SWF_XI_NWA_PISTEPLIST_DLFILTER", "swf_Xi_Nwa_Pisteplist_Dlfilter", "SWF_XI_NWA_PISTEPLIST_DLFILTER" } , 
		{ "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_PISTEPLIST_DLFILTER.Input", "com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_Pisteplist_Dlfilter_Input" } , 
		{ "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_PISTEPLIST_DLFILTER.Output", "com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_Pisteplist_Dlfilter_Output" } 
	} ,
	{
		{ "SWF_XI_NWA_PISTEPLIST_MSGFILT", "swf_Xi_Nwa_Pisteplist_Msgfilt", "SWF_XI_NWA_PISTEPLIST_MSGFILT" } , 
		{ "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_PISTEPLIST_MSGFILT.Input", "com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_Pisteplist_Msgfilt_Input" } , 
		{ "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_PISTEPLIST_MSGFILT.Output", "com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_Pisteplist_Msgfilt_Output" } 
	} ,
	{
		{ "SWF_XI_NWA_PISTEPLIST_BASEFILT", "swf_Xi_Nwa_Pisteplist_Basefilt", "SWF_XI_NWA_PISTEPLIST_BASEFILT" } , 
		{ "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_PISTEPLIST_BASEFILT.Input", "com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_Pisteplist_Basefilt_Input" } , 
		{ "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_PISTEPLIST_BASEFILT.Output", "com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_Pisteplist_Basefilt_Output" } 
	}}, 1, com.sap.tc.xi.ccbpm.steplist.rfc.Swf_xi_nwa_steplist_PortType.class);
	private static final GenerationInfo staticGenerationInfo = new GenerationInfo("2.0",1246437575485L);

	//Constructor
	public Swf_xi_nwa_steplist_PortType() {
			// Passes the shared static descriptor and generation info, so every instance describes
			// the same five operations.
			super(staticDescriptor,staticGenerationInfo,1);

		}

	public Swf_Xi_Nwa_Pisteplist_Msgfilt_Output swf_Xi_Nwa_Pisteplist_Msgfilt(Swf_Xi_Nwa_Pisteplist_Msgfilt_Input Swf_Xi_Nwa_Pisteplist_Msgfilt_Input) throws  com.sap.aii.proxy.framework.core.SystemFaultException,com.sap.aii.proxy.framework.core.ApplicationFaultException {
	
		// Starts as null so that a null returned by send$ passes the type check below and is
		// returned unchanged.
		BaseType $result = null;
		try {
			// Hands a fresh, empty output object to send$, together with the target function
			// SWF_XI_NWA_PISTEPLIST_MSGFILT, the rfc functions namespace and the
			// swf_xi_nwa_steplist port type.
			$result = send$(Swf_Xi_Nwa_Pisteplist_Msgfilt_Input,"urn:sap-com:document:sap:rfc:functions","swf_xi_nwa_steplist.PortType","SWF_XI_NWA_PISTEPLIST_MSGFILT",new Swf_Xi_Nwa_Pisteplist_Msgfilt_Output());
		}  catch(com.sap.aii.proxy.framework.core.ApplicationFaultException e0) {
			// An application fault from send$ is rethrown as the exception that
			// createExceptionWrongExceptionType$ builds from it. A SystemFaultException is not
			// caught here and reaches the caller unchanged.
			throw createExceptionWrongExceptionType$(e0);
		} 
		// Guards the cast below: a non-null result of any other class goes to
		// createExceptionWrongType$ instead of causing a ClassCastException.
		if($result != null && !($result instanceof Swf_Xi_Nwa_Pisteplist_Msgfilt_Output)) {
			throw createExceptionWrongType$($result);
		}
		return (Swf_Xi_Nwa_Pisteplist_Msgfilt_Output) $result;
	}

	/**
	 * Uses the same send, fault and type-check sequence as the message-filter call, aimed at
	 * SWF_XI_NWA_PISTEPLIST_DLFILTER.
	 */
	public Swf_Xi_Nwa_Pisteplist_Dlfilter_Output swf_Xi_Nwa_Pisteplist_Dlfilter(Swf_Xi_Nwa_Pisteplist_Dlfilter_Input Swf_Xi_Nwa_Pisteplist_Dlfilter_Input) throws  com.sap.aii.proxy.framework.core.SystemFaultException,com.sap.aii.proxy.framework.core.ApplicationFaultException {
	
		BaseType $result = null;
		try {
			$result = send$(Swf_Xi_Nwa_Pisteplist_Dlfilter_Input,"urn:sap-com:document:sap:rfc:functions","swf_xi_nwa_steplist.PortType","SWF_XI_NWA_PISTEPLIST_DLFILTER",new Swf_Xi_Nwa_Pisteplist_Dlfilter_Output());
		}  catch(com.sap.aii.proxy.framework.core.ApplicationFaultException e0) {
			throw createExceptionWrongExceptionType$(e0);
		} 
		if($result != null && !($result instanceof Swf_Xi_Nwa_Pisteplist_Dlfilter_Output)) {
			throw createExceptionWrongType$($result);
		}
		return (Swf_Xi_Nwa_Pisteplist_Dlfilter_Output) $result;
	}

	/**
	 * Uses the same sequence, aimed at SWF_XI_NWA_PISTEPLIST_USERDECI and typed to the
	 * user-decision output.
	 */
	public Swf_Xi_Nwa_Pisteplist_Userdeci_Output swf_Xi_Nwa_Pisteplist_Userdeci(Swf_Xi_Nwa_Pisteplist_Userdeci_Input Swf_Xi_Nwa_Pisteplist_Userdeci_Input) throws  com.sap.aii.proxy.framework.core.SystemFaultException,com.sap.aii.proxy.framework.core.ApplicationFaultException {
	
		BaseType $result = null;
		try {
			$result = send$(Swf_Xi_Nwa_Pisteplist_Userdeci_Input,"urn:sap-com:document:sap:rfc:functions","swf_xi_nwa_steplist.PortType","SWF_XI_NWA_PISTEPLIST_USERDECI",new Swf_Xi_Nwa_Pisteplist_Userdeci_Output());
		}  catch(com.sap.aii.proxy.framework.core.ApplicationFaultException e0) {
			throw createExceptionWrongExceptionType$(e0);
		} 
		if($result != null && !($result instanceof Swf_Xi_Nwa_Pisteplist_Userdeci_Output)) {
			throw createExceptionWrongType$($result);
		}
		return (Swf_Xi_Nwa_Pisteplist_Userdeci_Output) $result;
	}

	/**
	 * Uses the same sequence, aimed at SWF_XI_NWA_PISTEPLIST_BLOCKS and typed to the blocks
	 * output.
	 */
	public Swf_Xi_Nwa_Pisteplist_Blocks_Output swf_Xi_Nwa_Pisteplist_Blocks(Swf_Xi_Nwa_Pisteplist_Blocks_Input Swf_Xi_Nwa_Pisteplist_Blocks_Input) throws  com.sap.aii.proxy.framework.core.SystemFaultException,com.sap.aii.proxy.framework.core.ApplicationFaultException {
	
		BaseType $result = null;
		try {
			$result = send$(Swf_Xi_Nwa_Pisteplist_Blocks_Input,"urn:sap-com:document:sap:rfc:functions","swf_xi_nwa_steplist.PortType","SWF_XI_NWA_PISTEPLIST_BLOCKS",new Swf_Xi_Nwa_Pisteplist_Blocks_Output());
		}  catch(com.sap.aii.proxy.framework.core.ApplicationFaultException e0) {
			throw createExceptionWrongExceptionType$(e0);
		} 
		if($result != null && !($result instanceof Swf_Xi_Nwa_Pisteplist_Blocks_Output)) {
			throw createExceptionWrongType$($result);
		}
		return (Swf_Xi_Nwa_Pisteplist_Blocks_Output) $result;
	}

	/**
	 * Uses the same sequence, aimed at SWF_XI_NWA_PISTEPLIST_BASEFILT and typed to the base-filter
	 * output.
	 */
	public Swf_Xi_Nwa_Pisteplist_Basefilt_Output swf_Xi_Nwa_Pisteplist_Basefilt(Swf_Xi_Nwa_Pisteplist_Basefilt_Input Swf_Xi_Nwa_Pisteplist_Basefilt_Input) throws  com.sap.aii.proxy.framework.core.SystemFaultException,com.sap.aii.proxy.framework.core.ApplicationFaultException {
	
		BaseType $result = null;
		try {
			$result = send$(Swf_Xi_Nwa_Pisteplist_Basefilt_Input,"urn:sap-com:document:sap:rfc:functions","swf_xi_nwa_steplist.PortType","SWF_XI_NWA_PISTEPLIST_BASEFILT",new Swf_Xi_Nwa_Pisteplist_Basefilt_Output());
		}  catch(com.sap.aii.proxy.framework.core.ApplicationFaultException e0) {
			throw createExceptionWrongExceptionType$(e0);
		} 
		if($result != null && !($result instanceof Swf_Xi_Nwa_Pisteplist_Basefilt_Output)) {
			throw createExceptionWrongType$($result);
		}
		return (Swf_Xi_Nwa_Pisteplist_Basefilt_Output) $result;
	}

}
