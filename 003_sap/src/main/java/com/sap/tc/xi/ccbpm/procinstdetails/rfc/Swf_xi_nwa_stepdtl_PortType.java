/*
 * Calls nine remote function modules of one port type synchronously, each through a typed method
 * that takes that module's input object and returns its output object. The static descriptor maps
 * each module name to its Java method name and its input and output classes, and the constructor
 * hands it to AbstractProxy. Every method follows the same three steps: call the inherited send$
 * with the module name, convert any ApplicationFaultException, then check the result's type before
 * casting. The class declares no instance fields, so the two static fields are all the state it
 * holds.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

import com.sap.aii.proxy.framework.core.AbstractProxy;
import com.sap.aii.proxy.framework.core.ApplicationFaultException;
import com.sap.aii.proxy.framework.core.BaseProxyDescriptor;
import com.sap.aii.proxy.framework.core.BaseProxyDescriptorFactory;
import com.sap.aii.proxy.framework.core.BaseType;
import com.sap.aii.proxy.framework.core.GenerationInfo;
import com.sap.aii.proxy.framework.core.SystemFaultException;

/**
 * Proxy class for the SAP function module group <b>SWF_XI_NWA_STEPDTL</b>.<br><br>
 * Each method sends its input synchronously via the proxy framework and returns the matching output.
 * <br><br><b>Function modules</b><br>
 * <br>-&nbsp;SWF_XI_NWA_STEPDTL_BUFFEREDMSG
 * <br>-&nbsp;SWF_XI_NWA_STEPDTL_PROPGROUP
 * <br>-&nbsp;SWF_XI_NWA_STEPDTL_TFPARAMS
 * <br>-&nbsp;SWF_XI_NWA_STEPDTL_STEPDET
 * <br>-&nbsp;SWF_XI_NWA_STEPDTL_HISTORY
 * <br>-&nbsp;SWF_XI_NWA_STEPDTL_CONTAINER
 * <br>-&nbsp;SWF_XI_NWA_STEPDTL_TRACE
 * <br>-&nbsp;SWF_XI_NWA_STEPDTL_TFMESSAGES
 * <br>-&nbsp;SWF_XI_NWA_STEPDTL_SENDSTEPDET
 *
 * @see AbstractProxy
 * @see BaseType
 * @see GenerationInfo
 * @see ApplicationFaultException
 * @see SystemFaultException
 */
public class Swf_xi_nwa_stepdtl_PortType extends AbstractProxy {

	/**
	 * Built once when the class loads and shared by every instance. Each of the nine entries has
	 * three rows: the operation name, the Java method name and the operation name again; then the
	 * input URN and input class; then the output URN and output class. The entries are not in the
	 * same order as the methods below. The operation name in each row must equal the string its
	 * method passes to send$, and the method name must match the method declared here.
	 */
	private static final BaseProxyDescriptor staticDescriptor = BaseProxyDescriptorFactory.createNewBaseProxyDescriptor(
		"urn:sap-com:document:sap:rfc:functions:swf_xi_nwa_stepdtl.PortType",
		new Object[][][] {
			 { { "SWF_XI_NWA_STEPDTL_TFPARAMS", "swf_Xi_Nwa_Stepdtl_Tfparams", "SWF_XI_NWA_STEPDTL_TFPARAMS" }, 
				   { "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_STEPDTL_TFPARAMS.Input", "\ncom.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Tfparams_Input" }, 
				   { "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_STEPDTL_TFPARAMS.Output", "\ncom.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Tfparams_Output" } },
			 { { "SWF_XI_NWA_STEPDTL_PROPGROUP", "swf_Xi_Nwa_Stepdtl_Propgroup", "SWF_XI_NWA_STEPDTL_PROPGROUP" }, 
				   { "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_STEPDTL_PROPGROUP.Input", "\ncom.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Propgroup_Input" }, 
				   { "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_STEPDTL_PROPGROUP.Output", "\ncom.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Propgroup_Output" } },
			 { { "SWF_XI_NWA_STEPDTL_CONTAINER", "swf_Xi_Nwa_Stepdtl_Container", "SWF_XI_NWA_STEPDTL_CONTAINER" }, 
				   { "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_STEPDTL_CONTAINER.Input", "\ncom.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Container_Input" }, 
				   { "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_STEPDTL_CONTAINER.Output", "\ncom.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Container_Output" } },
			 { { "SWF_XI_NWA_STEPDTL_HISTORY", "swf_Xi_Nwa_Stepdtl_History", "SWF_XI_NWA_STEPDTL_HISTORY" }, 
				   { "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_STEPDTL_HISTORY.Input", "\ncom.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_History_Input" }, 
				   { "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_STEPDTL_HISTORY.Output", "\ncom.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_History_Output" } },
			 { { "SWF_XI_NWA_STEPDTL_TFMESSAGES", "swf_Xi_Nwa_Stepdtl_Tfmessages", "SWF_XI_NWA_STEPDTL_TFMESSAGES" }, 
				   { "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_STEPDTL_TFMESSAGES.Input", "\ncom.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Tfmessages_Input" }, 
				   { "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_STEPDTL_TFMESSAGES.Output", "\ncom.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Tfmessages_Output" } },
			 { { "SWF_XI_NWA_STEPDTL_BUFFEREDMSG", "swf_Xi_Nwa_Stepdtl_Bufferedmsg", "SWF_XI_NWA_STEPDTL_BUFFEREDMSG" }, 
				   { "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_STEPDTL_BUFFEREDMSG.Input", "\ncom.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Bufferedmsg_Input" }, 
				   { "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_STEPDTL_BUFFEREDMSG.Output", "\ncom.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Bufferedmsg_Output" } },
			 { { "SWF_XI_NWA_STEPDTL_SENDSTEPDET", "swf_Xi_Nwa_Stepdtl_Sendstepdet", "SWF_XI_NWA_STEPDTL_SENDSTEPDET" }, 
				   { "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_STEPDTL_SENDSTEPDET.Input", "\ncom.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Sendstepdet_Input" }, 
				   { "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_STEPDTL_SENDSTEPDET.Output", "\ncom.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Sendstepdet_Output" } },
			 { { "SWF_XI_NWA_STEPDTL_STEPDET", "swf_Xi_Nwa_Stepdtl_Stepdet", "SWF_XI_NWA_STEPDTL_STEPDET" }, 
				   { "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_STEPDTL_STEPDET.Input", "\ncom.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Stepdet_Input" }, 
				   { "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_STEPDTL_STEPDET.Output", "\ncom.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Stepdet_Output" } },
			 { { "SWF_XI_NWA_STEPDTL_TRACE", "swf_Xi_Nwa_Stepdtl_Trace", "SWF_XI_NWA_STEPDTL_TRACE" }, 
				   { "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_STEPDTL_TRACE.Input", "\ncom.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Trace_Input" }, 
				   { "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_STEPDTL_TRACE.Output", "\ncom.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Trace_Output" } }
		},
		1,  Swf_xi_nwa_stepdtl_PortType.class
	);
	/**
	 * Shared by every instance and handed to the superclass together with the descriptor in the
	 * constructor.
	 */
	private static final GenerationInfo staticGenerationInfo = new GenerationInfo("2.0",1246458924697L);

	/**
	 * Takes no arguments. All per-operation metadata comes from the static descriptor, so adding
	 * an operation means adding both a descriptor entry and a matching method.
	 */
	public Swf_xi_nwa_stepdtl_PortType() {
		super(staticDescriptor, staticGenerationInfo, 1);
	}

	/**
	 * Sends a buffered-message request and returns the typed reply. SystemFaultException passes
	 * straight through to the caller. An ApplicationFaultException is converted into a different
	 * exception. A null result is returned unchanged, so callers must be ready for null.
	 */
	public Swf_Xi_Nwa_Stepdtl_Bufferedmsg_Output swf_Xi_Nwa_Stepdtl_Bufferedmsg(Swf_Xi_Nwa_Stepdtl_Bufferedmsg_Input input) throws SystemFaultException, ApplicationFaultException {
		// Declared as BaseType because send$ returns that type, not the specific output class.
		BaseType $result = null;
		try {
			// The namespace and port type strings together match the descriptor's URN prefix. The
			// operation name must equal the first column of the BUFFEREDMSG descriptor entry. A
			// new, empty output object of the expected class is passed with each call.
			$result =
				send$(
					input,
					"urn:sap-com:document:sap:rfc:functions",
					"swf_xi_nwa_stepdtl.PortType",
					"SWF_XI_NWA_STEPDTL_BUFFEREDMSG",
					new Swf_Xi_Nwa_Stepdtl_Bufferedmsg_Output());
		}
		catch (ApplicationFaultException e) {
			// The descriptor lists no fault types for this operation. Any application fault is
			// therefore replaced by the exception that createExceptionWrongExceptionType$ returns,
			// and that exception is thrown instead of the original.
			throw createExceptionWrongExceptionType$(e);
		}
		// Null skips this check. Any non-null object of another class fails it, so the cast below
		// can only fail if the check is removed.
		if ($result != null && !($result instanceof Swf_Xi_Nwa_Stepdtl_Bufferedmsg_Output)) {
			// The wrong result is not returned. It is turned into an exception by the inherited
			// helper.
			throw createExceptionWrongType$($result);
		}
		// This cast is reached only with null or a real Bufferedmsg output, so it cannot throw
		// ClassCastException.
		return (Swf_Xi_Nwa_Stepdtl_Bufferedmsg_Output) $result;
	}

	/**
	 * Same send, fault and type-check steps as above, for SWF_XI_NWA_STEPDTL_PROPGROUP. This
	 * method may also return null.
	 */
	public Swf_Xi_Nwa_Stepdtl_Propgroup_Output swf_Xi_Nwa_Stepdtl_Propgroup(Swf_Xi_Nwa_Stepdtl_Propgroup_Input input) throws SystemFaultException, ApplicationFaultException {
		BaseType $result = null;
		try {
			$result =
				send$(
					input,
					"urn:sap-com:document:sap:rfc:functions",
					"swf_xi_nwa_stepdtl.PortType",
					"SWF_XI_NWA_STEPDTL_PROPGROUP",
					new Swf_Xi_Nwa_Stepdtl_Propgroup_Output());
		}
		catch (ApplicationFaultException e) {
			throw createExceptionWrongExceptionType$(e);
		}
		if ($result != null && !($result instanceof Swf_Xi_Nwa_Stepdtl_Propgroup_Output)) {
			throw createExceptionWrongType$($result);
		}
		return (Swf_Xi_Nwa_Stepdtl_Propgroup_Output) $result;
	}

	/**
	 * Same pattern for SWF_XI_NWA_STEPDTL_TFPARAMS, which is the first entry in the descriptor.
	 */
	public Swf_Xi_Nwa_Stepdtl_Tfparams_Output swf_Xi_Nwa_Stepdtl_Tfparams(Swf_Xi_Nwa_Stepdtl_Tfparams_Input input) throws SystemFaultException, ApplicationFaultException {
		BaseType $result = null;
		try {
			$result =
				send$(
					input,
					"urn:sap-com:document:sap:rfc:functions",
					"swf_xi_nwa_stepdtl.PortType",
					"SWF_XI_NWA_STEPDTL_TFPARAMS",
					new Swf_Xi_Nwa_Stepdtl_Tfparams_Output());
		}
		catch (ApplicationFaultException e) {
			throw createExceptionWrongExceptionType$(e);
		}
		if ($result != null && !($result instanceof Swf_Xi_Nwa_Stepdtl_Tfparams_Output)) {
			throw createExceptionWrongType$($result);
		}
		return (Swf_Xi_Nwa_Stepdtl_Tfparams_Output) $result;
	}

	/**
	 * Same pattern for SWF_XI_NWA_STEPDTL_STEPDET. Its operation string differs from
	 * SENDSTEPDET's, so the two must not be swapped when editing.
	 */
	public Swf_Xi_Nwa_Stepdtl_Stepdet_Output swf_Xi_Nwa_Stepdtl_Stepdet(Swf_Xi_Nwa_Stepdtl_Stepdet_Input input) throws SystemFaultException, ApplicationFaultException {
		BaseType $result = null;
		try {
			$result =
				send$(
					input,
					"urn:sap-com:document:sap:rfc:functions",
					"swf_xi_nwa_stepdtl.PortType",
					"SWF_XI_NWA_STEPDTL_STEPDET",
					new Swf_Xi_Nwa_Stepdtl_Stepdet_Output());
		}
		catch (ApplicationFaultException e) {
			throw createExceptionWrongExceptionType$(e);
		}
		if ($result != null && !($result instanceof Swf_Xi_Nwa_Stepdtl_Stepdet_Output)) {
			throw createExceptionWrongType$($result);
		}
		return (Swf_Xi_Nwa_Stepdtl_Stepdet_Output) $result;
	}

	/**
	 * Same pattern for SWF_XI_NWA_STEPDTL_HISTORY. A null result is returned as is.
	 */
	public Swf_Xi_Nwa_Stepdtl_History_Output swf_Xi_Nwa_Stepdtl_History(Swf_Xi_Nwa_Stepdtl_History_Input input) throws SystemFaultException, ApplicationFaultException {
		BaseType $result = null;
		try {
			$result =
				send$(
					input,
					"urn:sap-com:document:sap:rfc:functions",
					"swf_xi_nwa_stepdtl.PortType",
					"SWF_XI_NWA_STEPDTL_HISTORY",
					new Swf_Xi_Nwa_Stepdtl_History_Output());
		}
		catch (ApplicationFaultException e) {
			throw createExceptionWrongExceptionType$(e);
		}
		if ($result != null && !($result instanceof Swf_Xi_Nwa_Stepdtl_History_Output)) {
			throw createExceptionWrongType$($result);
		}
		return (Swf_Xi_Nwa_Stepdtl_History_Output) $result;
	}

	/**
	 * Same pattern for SWF_XI_NWA_STEPDTL_CONTAINER, with application faults converted by the same
	 * helper.
	 */
	public Swf_Xi_Nwa_Stepdtl_Container_Output swf_Xi_Nwa_Stepdtl_Container(Swf_Xi_Nwa_Stepdtl_Container_Input input) throws SystemFaultException, ApplicationFaultException {
		BaseType $result = null;
		try {
			$result =
				send$(
					input,
					"urn:sap-com:document:sap:rfc:functions",
					"swf_xi_nwa_stepdtl.PortType",
					"SWF_XI_NWA_STEPDTL_CONTAINER",
					new Swf_Xi_Nwa_Stepdtl_Container_Output());
		}
		catch (ApplicationFaultException e) {
			throw createExceptionWrongExceptionType$(e);
		}
		if ($result != null && !($result instanceof Swf_Xi_Nwa_Stepdtl_Container_Output)) {
			throw createExceptionWrongType$($result);
		}
		return (Swf_Xi_Nwa_Stepdtl_Container_Output) $result;
	}

	/**
	 * Same pattern for SWF_XI_NWA_STEPDTL_TRACE, which is the last entry in the descriptor.
	 */
	public Swf_Xi_Nwa_Stepdtl_Trace_Output swf_Xi_Nwa_Stepdtl_Trace(Swf_Xi_Nwa_Stepdtl_Trace_Input input) throws SystemFaultException, ApplicationFaultException {
		BaseType $result = null;
		try {
			$result =
				send$(
					input,
					"urn:sap-com:document:sap:rfc:functions",
					"swf_xi_nwa_stepdtl.PortType",
					"SWF_XI_NWA_STEPDTL_TRACE",
					new Swf_Xi_Nwa_Stepdtl_Trace_Output());
		}
		catch (ApplicationFaultException e) {
			throw createExceptionWrongExceptionType$(e);
		}
		if ($result != null && !($result instanceof Swf_Xi_Nwa_Stepdtl_Trace_Output)) {
			throw createExceptionWrongType$($result);
		}
		return (Swf_Xi_Nwa_Stepdtl_Trace_Output) $result;
	}

	/**
	 * Same pattern for SWF_XI_NWA_STEPDTL_TFMESSAGES. The output type is checked before the cast.
	 */
	public Swf_Xi_Nwa_Stepdtl_Tfmessages_Output swf_Xi_Nwa_Stepdtl_Tfmessages(Swf_Xi_Nwa_Stepdtl_Tfmessages_Input input) throws SystemFaultException, ApplicationFaultException {
		BaseType $result = null;
		try {
			$result =
				send$(
					input,
					"urn:sap-com:document:sap:rfc:functions",
					"swf_xi_nwa_stepdtl.PortType",
					"SWF_XI_NWA_STEPDTL_TFMESSAGES",
					new Swf_Xi_Nwa_Stepdtl_Tfmessages_Output());
		}
		catch (ApplicationFaultException e) {
			throw createExceptionWrongExceptionType$(e);
		}
		if ($result != null && !($result instanceof Swf_Xi_Nwa_Stepdtl_Tfmessages_Output)) {
			throw createExceptionWrongType$($result);
		}
		return (Swf_Xi_Nwa_Stepdtl_Tfmessages_Output) $result;
	}

	/**
	 * Same pattern for SWF_XI_NWA_STEPDTL_SENDSTEPDET, which is distinct from the STEPDET
	 * operation above.
	 */
	public Swf_Xi_Nwa_Stepdtl_Sendstepdet_Output swf_Xi_Nwa_Stepdtl_Sendstepdet(Swf_Xi_Nwa_Stepdtl_Sendstepdet_Input input) throws SystemFaultException, ApplicationFaultException {
		BaseType $result = null;
		try {
			$result =
				send$(
					input,
					"urn:sap-com:document:sap:rfc:functions",
					"swf_xi_nwa_stepdtl.PortType",
					"SWF_XI_NWA_STEPDTL_SENDSTEPDET",
					new Swf_Xi_Nwa_Stepdtl_Sendstepdet_Output());
		}
		catch (ApplicationFaultException e) {
			throw createExceptionWrongExceptionType$(e);
		}
		if ($result != null && !($result instanceof Swf_Xi_Nwa_Stepdtl_Sendstepdet_Output)) {
			throw createExceptionWrongType$($result);
		}
		return (Swf_Xi_Nwa_Stepdtl_Sendstepdet_Output) $result;
	}
}
