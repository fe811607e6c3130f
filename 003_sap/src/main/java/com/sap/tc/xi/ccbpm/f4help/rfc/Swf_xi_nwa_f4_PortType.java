/*
 * Client proxy that makes five remote function calls (exceptions, service-interface detail,
 * parties, agents and components) through the AbstractProxy base class. A static descriptor lists
 * each operation's name strings and maps its input and output message type names to the matching
 * Input and Output classes. The constructor hands that descriptor and the generation info to the
 * superclass. Each public method passes its input, the namespace, the port type, the operation
 * name and an empty Output object to send$, then checks the returned BaseType before casting it.
 */
package com.sap.tc.xi.ccbpm.f4help.rfc;

public class Swf_xi_nwa_f4_PortType extends com.sap.aii.proxy.framework.core.AbstractProxy {

  /**
   * Each of the five entries has three rows: the operation's name strings, the input message type
   * with its Input class, and the output message type with its Output class. The operation name
   * each method passes to send$ matches the first string of one entry, so a rename must change
   * both places.
   */
  private static final com.sap.aii.proxy.framework.core.BaseProxyDescriptor staticDescriptor = 
    com.sap.aii.proxy.framework.core.BaseProxyDescriptorFactory.createNewBaseProxyDescriptor(
      "urn:sap-com:document:sap:rfc:functions:swf_xi_nwa_f4.PortType",
		new Object[][][]{
			{
				{"SWF_XI_NWA_F4_EXCEPTIONS","swf_Xi_Nwa_F4_Exceptions","SWF_XI_NWA_F4_EXCEPTIONS"},
				{"urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_F4_EXCEPTIONS.Input","com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_F4_Exceptions_Input"},
				{"urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_F4_EXCEPTIONS.Output","com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_F4_Exceptions_Output"}			},
			{
				{"SWF_XI_NWA_F4_SVCINTFDETAIL","swf_Xi_Nwa_F4_Svcintfdetail","SWF_XI_NWA_F4_SVCINTFDETAIL"},
				{"urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_F4_SVCINTFDETAIL.Input","com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_F4_Svcintfdetail_Input"},
				{"urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_F4_SVCINTFDETAIL.Output","com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_F4_Svcintfdetail_Output"}			},
			{
				{"SWF_XI_NWA_F4_PARTIES","swf_Xi_Nwa_F4_Parties","SWF_XI_NWA_F4_PARTIES"},
				{"urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_F4_PARTIES.Input","com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_F4_Parties_Input"},
				{"urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_F4_PARTIES.Output","com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_F4_Parties_Output"}			},
			{
				{"SWF_XI_NWA_F4_AGENTS","swf_Xi_Nwa_F4_Agents","SWF_XI_NWA_F4_AGENTS"},
				{"urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_F4_AGENTS.Input","com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_F4_Agents_Input"},
				{"urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_F4_AGENTS.Output","com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_F4_Agents_Output"}			},
			{
				{"SWF_XI_NWA_F4_COMPONENTS","swf_Xi_Nwa_F4_Components","SWF_XI_NWA_F4_COMPONENTS"},
				{"urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_F4_COMPONENTS.Input","com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_F4_Components_Input"},
				{"urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_F4_COMPONENTS.Output","com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_F4_Components_Output"}			}
		},
		1,
		Swf_xi_nwa_f4_PortType.class
	);

  /**
   * Built once when the class loads, like staticDescriptor, and shared by every proxy instance
   * through the constructor.
   */
  private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = 
    new com.sap.aii.proxy.framework.core.GenerationInfo(
      "2.0",
      1246029825924L
	);

  public Swf_xi_nwa_f4_PortType() {
    // All instances get the same static descriptor and generation info, so no per-instance setup
    // is done here.
    super(staticDescriptor, staticGenerationInfo, 1);
  }

  public Swf_Xi_Nwa_F4_Exceptions_Output swf_Xi_Nwa_F4_Exceptions(com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_F4_Exceptions_Input Swf_Xi_Nwa_F4_Exceptions_Input)
    throws com.sap.aii.proxy.framework.core.SystemFaultException,
    com.sap.aii.proxy.framework.core.ApplicationFaultException {
    // Stays null only if send$ returns null, and that null is then returned to the caller
    // unchanged.
    com.sap.aii.proxy.framework.core.BaseType result = null;
    try {
    	// A new Output object goes in on every call, so no response state is shared between calls
    	// on the same proxy.
    	result = send$(Swf_Xi_Nwa_F4_Exceptions_Input,"urn:sap-com:document:sap:rfc:functions","swf_xi_nwa_f4.PortType","SWF_XI_NWA_F4_EXCEPTIONS",new Swf_Xi_Nwa_F4_Exceptions_Output());
    } catch (com.sap.aii.proxy.framework.core.ApplicationFaultException e$) {
		// An application fault from send$ is not passed on as it is but replaced by the exception
		// that createExceptionWrongExceptionType$ builds. A SystemFaultException is not caught
		// here and leaves the method unchanged.
		throw createExceptionWrongExceptionType$(e$);
    }
    // A null result skips this check. Any non-null result of another type, for example a Parties
    // output coming back from this call, is turned into the exception from
    // createExceptionWrongType$.
    if (result != null && (!(result instanceof Swf_Xi_Nwa_F4_Exceptions_Output))) {
	    throw createExceptionWrongType$(result);
    }
    // The cast cannot fail, because the check above rejects every non-null result of another type.
    return (Swf_Xi_Nwa_F4_Exceptions_Output) result;
  }

  /**
   * Same flow as swf_Xi_Nwa_F4_Exceptions, sent under the operation name SWF_XI_NWA_F4_COMPONENTS.
   */
  public Swf_Xi_Nwa_F4_Components_Output swf_Xi_Nwa_F4_Components(com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_F4_Components_Input Swf_Xi_Nwa_F4_Components_Input)
    throws com.sap.aii.proxy.framework.core.SystemFaultException,
    com.sap.aii.proxy.framework.core.ApplicationFaultException {
    com.sap.aii.proxy.framework.core.BaseType result = null;
    try {
    	result = send$(Swf_Xi_Nwa_F4_Components_Input,"urn:sap-com:document:sap:rfc:functions","swf_xi_nwa_f4.PortType","SWF_XI_NWA_F4_COMPONENTS",new Swf_Xi_Nwa_F4_Components_Output());
    } catch (com.sap.aii.proxy.framework.core.ApplicationFaultException e$) {
		throw createExceptionWrongExceptionType$(e$);
    }
    if (result != null && (!(result instanceof Swf_Xi_Nwa_F4_Components_Output))) {
	    throw createExceptionWrongType$(result);
    }
    return (Swf_Xi_Nwa_F4_Components_Output) result;
  }

  /**
   * Same flow, sent as SWF_XI_NWA_F4_PARTIES; callers must expect a null return as well as either
   * fault.
   */
  public Swf_Xi_Nwa_F4_Parties_Output swf_Xi_Nwa_F4_Parties(com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_F4_Parties_Input Swf_Xi_Nwa_F4_Parties_Input)
    throws com.sap.aii.proxy.framework.core.SystemFaultException,
    com.sap.aii.proxy.framework.core.ApplicationFaultException {
    com.sap.aii.proxy.framework.core.BaseType result = null;
    try {
    	result = send$(Swf_Xi_Nwa_F4_Parties_Input,"urn:sap-com:document:sap:rfc:functions","swf_xi_nwa_f4.PortType","SWF_XI_NWA_F4_PARTIES",new Swf_Xi_Nwa_F4_Parties_Output());
    } catch (com.sap.aii.proxy.framework.core.ApplicationFaultException e$) {
		throw createExceptionWrongExceptionType$(e$);
    }
    if (result != null && (!(result instanceof Swf_Xi_Nwa_F4_Parties_Output))) {
	    throw createExceptionWrongType$(result);
    }
    return (Swf_Xi_Nwa_F4_Parties_Output) result;
  }

  /**
   * Same flow, sent as SWF_XI_NWA_F4_AGENTS with a fresh Agents output.
   */
  public Swf_Xi_Nwa_F4_Agents_Output swf_Xi_Nwa_F4_Agents(com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_F4_Agents_Input Swf_Xi_Nwa_F4_Agents_Input)
    throws com.sap.aii.proxy.framework.core.SystemFaultException,
    com.sap.aii.proxy.framework.core.ApplicationFaultException {
    com.sap.aii.proxy.framework.core.BaseType result = null;
    try {
    	result = send$(Swf_Xi_Nwa_F4_Agents_Input,"urn:sap-com:document:sap:rfc:functions","swf_xi_nwa_f4.PortType","SWF_XI_NWA_F4_AGENTS",new Swf_Xi_Nwa_F4_Agents_Output());
    } catch (com.sap.aii.proxy.framework.core.ApplicationFaultException e$) {
		throw createExceptionWrongExceptionType$(e$);
    }
    if (result != null && (!(result instanceof Swf_Xi_Nwa_F4_Agents_Output))) {
	    throw createExceptionWrongType$(result);
    }
    return (Swf_Xi_Nwa_F4_Agents_Output) result;
  }

  /**
   * Same flow, sent as SWF_XI_NWA_F4_SVCINTFDETAIL; its descriptor entry is second in the array,
   * but the pairing depends on the name, not on the position.
   */
  public Swf_Xi_Nwa_F4_Svcintfdetail_Output swf_Xi_Nwa_F4_Svcintfdetail(com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_F4_Svcintfdetail_Input Swf_Xi_Nwa_F4_Svcintfdetail_Input)
    throws com.sap.aii.proxy.framework.core.SystemFaultException,
    com.sap.aii.proxy.framework.core.ApplicationFaultException {
    com.sap.aii.proxy.framework.core.BaseType result = null;
    try {
    	result = send$(Swf_Xi_Nwa_F4_Svcintfdetail_Input,"urn:sap-com:document:sap:rfc:functions","swf_xi_nwa_f4.PortType","SWF_XI_NWA_F4_SVCINTFDETAIL",new Swf_Xi_Nwa_F4_Svcintfdetail_Output());
    } catch (com.sap.aii.proxy.framework.core.ApplicationFaultException e$) {
		throw createExceptionWrongExceptionType$(e$);
    }
    if (result != null && (!(result instanceof Swf_Xi_Nwa_F4_Svcintfdetail_Output))) {
	    throw createExceptionWrongType$(result);
    }
    return (Swf_Xi_Nwa_F4_Svcintfdetail_Output) result;
  }

}
