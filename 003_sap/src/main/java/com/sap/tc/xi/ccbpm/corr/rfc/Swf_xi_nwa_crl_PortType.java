/*
 * Client proxy for two remote function operations, built on the inherited AbstractProxy. Both
 * public methods follow the same path: they pass the input object, a namespace, a port type name,
 * an operation name and a new empty output object to the inherited send$, then check the type of
 * the BaseType that comes back before casting it. The static descriptor and generation info are
 * built once when the class loads, and the single constructor hands them to the superclass, so
 * every instance shares them. The two methods differ only in the operation name and in the input
 * and output classes.
 */
package com.sap.tc.xi.ccbpm.corr.rfc;

import com.sap.aii.proxy.framework.core.AbstractProxy;
import com.sap.aii.proxy.framework.core.ApplicationFaultException;
import com.sap.aii.proxy.framework.core.BaseProxyDescriptor;
import com.sap.aii.proxy.framework.core.BaseProxyDescriptorFactory;
import com.sap.aii.proxy.framework.core.BaseType;
import com.sap.aii.proxy.framework.core.GenerationInfo;
import com.sap.aii.proxy.framework.core.SystemFaultException;

public class Swf_xi_nwa_crl_PortType extends AbstractProxy {

    /**
     * Descriptor table with one row per operation. Each row holds three names for the operation,
     * then the input type's URN paired with its Java class name, then the output type's URN paired
     * with its class name. The first name in each row is the same string passed as the operation
     * name to send$ below.
     */
    private static final BaseProxyDescriptor staticDescriptor =
    BaseProxyDescriptorFactory.createNewBaseProxyDescriptor(
            "urn:sap-com:document:sap:rfc:functions:swf_xi_nwa_crl.PortType",
    new Object[][][]{
    {
        {
            "SWF_XI_NWA_CRL_INSTKEYFIELDS",
            "swf_Xi_Nwa_Crl_Instkeyfields",
            "SWF_XI_NWA_CRL_INSTKEYFIELDS"
        },
        {
            "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_CRL_INSTKEYFIELDS.Input",
            "com.sap.tc.xi.ccbpm.corr.rfc.Swf_Xi_Nwa_Crl_Instkeyfields_Input"
        },

        {
            "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_CRL_INSTKEYFIELDS.Output",
            "com.sap.tc.xi.ccbpm.corr.rfc.Swf_Xi_Nwa_Crl_Instkeyfields_Output"
        },
    },
    {
        {
            "SWF_XI_NWA_CRL_INSTANCES",
            "swf_Xi_Nwa_Crl_Instances",
            "SWF_XI_NWA_CRL_INSTANCES"
        },
        {
            "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_CRL_INSTANCES.Input",
            "com.sap.tc.xi.ccbpm.corr.rfc.Swf_Xi_Nwa_Crl_Instances_Input"
        },

        {
            "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_CRL_INSTANCES.Output",
            "com.sap.tc.xi.ccbpm.corr.rfc.Swf_Xi_Nwa_Crl_Instances_Output"
        },
    }
},
1,
Swf_xi_nwa_crl_PortType.class);

    private static final GenerationInfo staticGenerationInfo =
    new GenerationInfo("2.0", 1246348657982L);

    // default constructor
    public Swf_xi_nwa_crl_PortType() {
        // Passes the shared static descriptor and generation info; the third argument is the same
        // 1 given to the descriptor factory above.
        super(staticDescriptor, staticGenerationInfo, 1);
    }

    public Swf_Xi_Nwa_Crl_Instkeyfields_Output swf_Xi_Nwa_Crl_Instkeyfields(
    Swf_Xi_Nwa_Crl_Instkeyfields_Input swf_Xi_Nwa_Crl_Instkeyfields_Input
    )
    throws
    SystemFaultException,
    ApplicationFaultException
    {
        BaseType $result = null;
        try {
            // The new output object goes along with the input, and the namespace and port type
            // match the URN prefix and suffix of the descriptor's first entry.
            $result = send$(
                    swf_Xi_Nwa_Crl_Instkeyfields_Input,
                "urn:sap-com:document:sap:rfc:functions",
                "swf_xi_nwa_crl.PortType",
                "SWF_XI_NWA_CRL_INSTKEYFIELDS",
                new Swf_Xi_Nwa_Crl_Instkeyfields_Output());
        } catch (ApplicationFaultException $ex$) {
            // An ApplicationFaultException from send$ is not rethrown as it is; the exception that
            // the inherited createExceptionWrongExceptionType$ builds from it is thrown instead.
            throw createExceptionWrongExceptionType$($ex$);
        }

        // A null result passes this check and is returned as null, so callers must allow for null;
        // only a non-null result of another class makes the method throw.
        if (($result != null) &&
        (!($result instanceof Swf_Xi_Nwa_Crl_Instkeyfields_Output))) {
            throw createExceptionWrongType$($result);
        }

        // This cast cannot fail, because the check above lets through only null or an instance of
        // the output class.
        return (Swf_Xi_Nwa_Crl_Instkeyfields_Output)$result;
    }

    public Swf_Xi_Nwa_Crl_Instances_Output swf_Xi_Nwa_Crl_Instances(
    Swf_Xi_Nwa_Crl_Instances_Input swf_Xi_Nwa_Crl_Instances_Input
    )
    throws
    SystemFaultException,
    ApplicationFaultException
    {
        BaseType $result = null;
        try {
            // Same call as in the first method, with the second operation's name and output class.
            $result = send$(
                    swf_Xi_Nwa_Crl_Instances_Input,
                "urn:sap-com:document:sap:rfc:functions",
                "swf_xi_nwa_crl.PortType",
                "SWF_XI_NWA_CRL_INSTANCES",
                new Swf_Xi_Nwa_Crl_Instances_Output());
        } catch (ApplicationFaultException $ex$) {
            throw createExceptionWrongExceptionType$($ex$);
        }

        // As above, null is returned to the caller unchanged and any other result type is turned
        // into an exception.
        if (($result != null) &&
        (!($result instanceof Swf_Xi_Nwa_Crl_Instances_Output))) {
            throw createExceptionWrongType$($result);
        }

        return (Swf_Xi_Nwa_Crl_Instances_Output)$result;
    }
}
