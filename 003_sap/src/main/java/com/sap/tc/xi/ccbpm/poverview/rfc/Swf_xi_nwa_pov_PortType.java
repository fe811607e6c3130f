/*
 * Client proxy that makes synchronous calls to five remote functions for process overview data:
 * process details, message figures, messages, message package figures and the process list. A
 * static descriptor gives, for each operation, its operation, method and function names, plus the
 * URNs and Java classes of its input and output types. The constructor hands this descriptor to
 * AbstractProxy. Each public method forwards its typed input through the inherited send$ together
 * with a fresh output object. It then turns application faults and mismatched result types into
 * the proxy's own exceptions before casting. The class declares only static fields, so its methods
 * can be called in any order.
 */
package com.sap.tc.xi.ccbpm.poverview.rfc;

import com.sap.aii.proxy.framework.core.AbstractProxy;
import com.sap.aii.proxy.framework.core.ApplicationFaultException;
import com.sap.aii.proxy.framework.core.BaseProxyDescriptor;
import com.sap.aii.proxy.framework.core.BaseProxyDescriptorFactory;
import com.sap.aii.proxy.framework.core.BaseType;
import com.sap.aii.proxy.framework.core.GenerationInfo;
import com.sap.aii.proxy.framework.core.SystemFaultException;

/**
 * staticDescriptor is built once per class load and shared by every instance. Each row has three
 * parts: the operation, method and function names, the input type URN and class, and the output
 * type URN and class. Class names are plain strings, so renaming an input or output class without
 * editing this table leaves the two out of step.
 */
@SuppressWarnings("serial")
public class Swf_xi_nwa_pov_PortType extends AbstractProxy {

    // Constants

    /** static descriptor for this class */
    private final static BaseProxyDescriptor staticDescriptor = BaseProxyDescriptorFactory
        .createNewBaseProxyDescriptor(
            "urn:sap-com:document:sap:rfc:functions:swf_xi_nwa_pov.PortType",
            new Object[][][] {
            { { "SWF_XI_NWA_POV_PROCESSDETAILS","swf_Xi_Nwa_Pov_Processdetails","SWF_XI_NWA_POV_PROCESSDETAILS" },
              { "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_POV_PROCESSDETAILS.Input","com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_Pov_Processdetails_Input"},
              { "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_POV_PROCESSDETAILS.Output","com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_Pov_Processdetails_Output"} },
             { { "SWF_XI_NWA_POV_MSGPKGFIGURES","swf_Xi_Nwa_Pov_Msgpkgfigures","SWF_XI_NWA_POV_MSGPKGFIGURES" },
              { "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_POV_MSGPKGFIGURES.Input","com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_Pov_Msgpkgfigures_Input"},
              { "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_POV_MSGPKGFIGURES.Output","com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_Pov_Msgpkgfigures_Output"} },
             { { "SWF_XI_NWA_POV_MESSAGEFIGURES","swf_Xi_Nwa_Pov_Messagefigures","SWF_XI_NWA_POV_MESSAGEFIGURES" },
              { "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_POV_MESSAGEFIGURES.Input","com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_Pov_Messagefigures_Input"},
              { "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_POV_MESSAGEFIGURES.Output","com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_Pov_Messagefigures_Output"} },
             { { "SWF_XI_NWA_POV_MESSAGES","swf_Xi_Nwa_Pov_Messages","SWF_XI_NWA_POV_MESSAGES" },
              { "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_POV_MESSAGES.Input","com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_Pov_Messages_Input"},
              { "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_POV_MESSAGES.Output","com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_Pov_Messages_Output"} },
             { { "SWF_XI_NWA_POV_PROCESSLIST","swf_Xi_Nwa_Pov_Processlist","SWF_XI_NWA_POV_PROCESSLIST" },
              { "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_POV_PROCESSLIST.Input","com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_Pov_Processlist_Input"},
              { "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_POV_PROCESSLIST.Output","com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_Pov_Processlist_Output"} } },
            1, Swf_xi_nwa_pov_PortType.class);

    /** static generation data for this class */
    private final static GenerationInfo staticGenerationInfo =
        new GenerationInfo("2.0",1246030052452l);

    /**
     * constructor
     */
    public Swf_xi_nwa_pov_PortType() {
        // The trailing 1 is the same value passed when building staticDescriptor.
        super(staticDescriptor, staticGenerationInfo, 1);
        // nothing to do here			
    }

    /**
     * Synchronous outbound call of SWF_XI_NWA_POV_PROCESSDETAILS
     * 
     * @param input Swf_Xi_Nwa_Pov_Processdetails_Input
     * @return Swf_Xi_Nwa_Pov_Processdetails_Output
     * @throws SystemFaultException
     * @throws ApplicationFaultException
     */
    public Swf_Xi_Nwa_Pov_Processdetails_Output swf_Xi_Nwa_Pov_Processdetails(Swf_Xi_Nwa_Pov_Processdetails_Input input)
        throws SystemFaultException, ApplicationFaultException {
        // Declared as BaseType because that is what send$ returns; the concrete type is checked
        // before the cast below.
        BaseType  result = null;
        try {
            // The operation string is the same as the first cell of the
            // SWF_XI_NWA_POV_PROCESSDETAILS row in staticDescriptor. Each call builds its own
            // empty output instance, so none is reused across calls.
            result = this.send$(input,
                                "urn:sap-com:document:sap:rfc:functions", 
                                "swf_xi_nwa_pov.PortType", 
                                "SWF_XI_NWA_POV_PROCESSDETAILS",
                                new Swf_Xi_Nwa_Pov_Processdetails_Output());
        } catch (ApplicationFaultException e) {
            // An ApplicationFaultException from send$ is not rethrown as is;
            // createExceptionWrongExceptionType$ builds the exception that is actually thrown.
            throw createExceptionWrongExceptionType$(e);
        }
        // A null result passes this check and is returned as null; only a non-null object of
        // another class is rejected.
        if (result != null && !(result instanceof Swf_Xi_Nwa_Pov_Processdetails_Output)) {
            // Checking before the cast means a mismatched response surfaces as the proxy's own
            // exception instead of a ClassCastException.
            throw createExceptionWrongType$(result);
        }
        return (Swf_Xi_Nwa_Pov_Processdetails_Output)result;
    }

    /**
     * Synchronous outbound call of SWF_XI_NWA_POV_MESSAGEFIGURES
     * 
     * @param input Swf_Xi_Nwa_Pov_Messagefigures_Input
     * @return Swf_Xi_Nwa_Pov_Messagefigures_Output
     * @throws SystemFaultException
     * @throws ApplicationFaultException
     */
    public Swf_Xi_Nwa_Pov_Messagefigures_Output swf_Xi_Nwa_Pov_Messagefigures(Swf_Xi_Nwa_Pov_Messagefigures_Input input)
        throws SystemFaultException, ApplicationFaultException {
        BaseType  result = null;
        try {
            // Same sequence as the process details call, differing only in the operation string
            // and the output class.
            result = this.send$(input,
                                "urn:sap-com:document:sap:rfc:functions", 
                                "swf_xi_nwa_pov.PortType", 
                                "SWF_XI_NWA_POV_MESSAGEFIGURES",
                                new Swf_Xi_Nwa_Pov_Messagefigures_Output());
        } catch (ApplicationFaultException e) {
            throw createExceptionWrongExceptionType$(e);
        }
        // Because null passes through, callers must handle a null return as well as the declared
        // exceptions.
        if (result != null && !(result instanceof Swf_Xi_Nwa_Pov_Messagefigures_Output)) {
            throw createExceptionWrongType$(result);
        }
        return (Swf_Xi_Nwa_Pov_Messagefigures_Output)result;
    }

    /**
     * Synchronous outbound call of SWF_XI_NWA_POV_MESSAGES
     * 
     * @param input Swf_Xi_Nwa_Pov_Messages_Input
     * @return Swf_Xi_Nwa_Pov_Messages_Output
     * @throws SystemFaultException
     * @throws ApplicationFaultException
     */
    public Swf_Xi_Nwa_Pov_Messages_Output swf_Xi_Nwa_Pov_Messages(Swf_Xi_Nwa_Pov_Messages_Input input)
        throws SystemFaultException, ApplicationFaultException {
        BaseType  result = null;
        try {
            // Input and output here are the Swf_Xi_Nwa_Pov_Messages types named in the fourth
            // descriptor row.
            result = this.send$(input,
                                "urn:sap-com:document:sap:rfc:functions", 
                                "swf_xi_nwa_pov.PortType", 
                                "SWF_XI_NWA_POV_MESSAGES",
                                new Swf_Xi_Nwa_Pov_Messages_Output());
        } catch (ApplicationFaultException e) {
            throw createExceptionWrongExceptionType$(e);
        }
        if (result != null && !(result instanceof Swf_Xi_Nwa_Pov_Messages_Output)) {
            throw createExceptionWrongType$(result);
        }
        // The cast cannot fail, because the check above has already excluded every non-null object
        // of another type.
        return (Swf_Xi_Nwa_Pov_Messages_Output)result;
    }

    /**
     * Synchronous outbound call of SWF_XI_NWA_POV_MSGPKGFIGURES
     * 
     * @param input Swf_Xi_Nwa_Pov_Msgpkgfigures_Input
     * @return Swf_Xi_Nwa_Pov_Msgpkgfigures_Output
     * @throws SystemFaultException
     * @throws ApplicationFaultException
     */
    public Swf_Xi_Nwa_Pov_Msgpkgfigures_Output swf_Xi_Nwa_Pov_Msgpkgfigures(Swf_Xi_Nwa_Pov_Msgpkgfigures_Input input)
        throws SystemFaultException, ApplicationFaultException {
        BaseType  result = null;
        try {
            // Uses the SWF_XI_NWA_POV_MSGPKGFIGURES operation, the second row of staticDescriptor.
            result = this.send$(input,
                                "urn:sap-com:document:sap:rfc:functions", 
                                "swf_xi_nwa_pov.PortType", 
                                "SWF_XI_NWA_POV_MSGPKGFIGURES",
                                new Swf_Xi_Nwa_Pov_Msgpkgfigures_Output());
        } catch (ApplicationFaultException e) {
            throw createExceptionWrongExceptionType$(e);
        }
        if (result != null && !(result instanceof Swf_Xi_Nwa_Pov_Msgpkgfigures_Output)) {
            throw createExceptionWrongType$(result);
        }
        return (Swf_Xi_Nwa_Pov_Msgpkgfigures_Output)result;
    }

    /**
     * Synchronous outbound call of SWF_XI_NWA_POV_PROCESSLIST
     * 
     * @param input Swf_Xi_Nwa_Pov_Processlist_Input
     * @return Swf_Xi_Nwa_Pov_Processlist_Output
     * @throws SystemFaultException
     * @throws ApplicationFaultException
     */
    public Swf_Xi_Nwa_Pov_Processlist_Output swf_Xi_Nwa_Pov_Processlist(Swf_Xi_Nwa_Pov_Processlist_Input input)
        throws SystemFaultException, ApplicationFaultException {
        BaseType  result = null;
        try {
            // Matches the fifth and last descriptor row, whose input and output classes are the
            // Processlist types.
            result = this.send$(input,
                                "urn:sap-com:document:sap:rfc:functions", 
                                "swf_xi_nwa_pov.PortType", 
                                "SWF_XI_NWA_POV_PROCESSLIST",
                                new Swf_Xi_Nwa_Pov_Processlist_Output());
        } catch (ApplicationFaultException e) {
            throw createExceptionWrongExceptionType$(e);
        }
        if (result != null && !(result instanceof Swf_Xi_Nwa_Pov_Processlist_Output)) {
            throw createExceptionWrongType$(result);
        }
        // Returns null when send$ yields null, since the instanceof check lets null through.
        return (Swf_Xi_Nwa_Pov_Processlist_Output)result;
    }

}
