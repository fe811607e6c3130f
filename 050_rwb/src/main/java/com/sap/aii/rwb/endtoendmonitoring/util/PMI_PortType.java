/*
 * Client-side proxy for a port type with three remote function operations, each exposed as one
 * method that sends a typed input and returns a typed output. One static descriptor, built once
 * per class, lists the operations with their input, output and fault types, and every instance
 * hands it to the AbstractProxy superclass. Each method passes its argument to the inherited send$
 * together with the namespace, port type name, operation name and a new empty output object. It
 * then narrows what comes back: its own fault exception type is rethrown as is, while any other
 * application fault, or a result of the wrong type, becomes an exception built by inherited
 * factory methods.
 */
package com.sap.aii.rwb.endtoendmonitoring.util;

import com.sap.aii.proxy.framework.core.AbstractProxy;
import com.sap.aii.proxy.framework.core.ApplicationFaultException;
import com.sap.aii.proxy.framework.core.BaseProxyDescriptor;
import com.sap.aii.proxy.framework.core.BaseProxyDescriptorFactory;
import com.sap.aii.proxy.framework.core.BaseType;
import com.sap.aii.proxy.framework.core.GenerationInfo;
import com.sap.aii.proxy.framework.core.SystemFaultException;

public class PMI_PortType extends AbstractProxy {

    /**
     * Each of the three outer entries describes one operation in four rows: the operation name,
     * the Java method name and the operation name again; the input's qualified type name and
     * class; the output's type name and class; and the fault's type name, exception class and
     * fault data class. Adding an operation needs a row here and a matching method below, and the
     * names must agree with the strings passed to send$.
     */
    private static final BaseProxyDescriptor staticDescriptor =
        BaseProxyDescriptorFactory.createNewBaseProxyDescriptor(
            "urn:sap-com:document:sap:rfc:functions:PMI.PortType",
            new Object[][][] {
                { { "SXMB_GET_PMI_INFO", "sxmb_Get_Pmi_Info",
                    "SXMB_GET_PMI_INFO" }, {
                        "urn:sap-com:document:sap:rfc:functions:SXMB_GET_PMI_INFO.Input",
                        "com.sap.aii.rwb.endtoendmonitoring.util.Sxmb_Get_Pmi_Info_Input" }, {
                            "urn:sap-com:document:sap:rfc:functions:SXMB_GET_PMI_INFO.Output",
                            "com.sap.aii.rwb.endtoendmonitoring.util.Sxmb_Get_Pmi_Info_Output" },
                    {
                        "urn:sap-com:document:sap:rfc:functions:SXMB_GET_PMI_INFO.Exception",
                        "com.sap.aii.rwb.endtoendmonitoring.util.Sxmb_Get_Pmi_Info_Fault_Exception",
                        "com.sap.aii.rwb.endtoendmonitoring.util.Sxmb_Get_Pmi_Info_Fault" } }, {
                            { "SXMB_GET_PMI_MESSAGE_URL", "sxmb_Get_Pmi_Message_Url",
                                "SXMB_GET_PMI_MESSAGE_URL" }, {
                                    "urn:sap-com:document:sap:rfc:functions:SXMB_GET_PMI_MESSAGE_URL.Input",
                                    "com.sap.aii.rwb.endtoendmonitoring.util.Sxmb_Get_Pmi_Message_Url_Input" },
                                {
                                    "urn:sap-com:document:sap:rfc:functions:SXMB_GET_PMI_MESSAGE_URL.Output",
                                    "com.sap.aii.rwb.endtoendmonitoring.util.Sxmb_Get_Pmi_Message_Url_Output" },
                                {
                                    "urn:sap-com:document:sap:rfc:functions:SXMB_GET_PMI_MESSAGE_URL.Exception",
                                    "com.sap.aii.rwb.endtoendmonitoring.util.Sxmb_Get_Pmi_Message_Url_Fault_Exception",
                                    "com.sap.aii.rwb.endtoendmonitoring.util.Sxmb_Get_Pmi_Message_Url_Fault" } },
                            { { "SXMB_GET_PMI_URL", "sxmb_Get_Pmi_Url", "SXMB_GET_PMI_URL" }, {
                                "urn:sap-com:document:sap:rfc:functions:SXMB_GET_PMI_URL.Input",
                                "com.sap.aii.rwb.endtoendmonitoring.util.Sxmb_Get_Pmi_Url_Input" }, {
                                    "urn:sap-com:document:sap:rfc:functions:SXMB_GET_PMI_URL.Output",
                                    "com.sap.aii.rwb.endtoendmonitoring.util.Sxmb_Get_Pmi_Url_Output" },
                                {
                                    "urn:sap-com:document:sap:rfc:functions:SXMB_GET_PMI_URL.Exception",
                                    "com.sap.aii.rwb.endtoendmonitoring.util.Sxmb_Get_Pmi_Url_Fault_Exception",
                                    "com.sap.aii.rwb.endtoendmonitoring.util.Sxmb_Get_Pmi_Url_Fault" } } },
            1, PMI_PortType.class);
    /**
     * Shared by all instances and passed to the superclass constructor alongside the descriptor.
     */
    private static final GenerationInfo staticGenerationInfo = new GenerationInfo("2.0",
        1098873491474L);
    
    /**
     * Takes no arguments because all operation metadata lives in the static fields, so every
     * instance registers the same descriptor and generation info.
     */
    public PMI_PortType() {
        super(staticDescriptor, staticGenerationInfo, 1);
    }

    
    /**
     * Calls the message URL operation; a null result is returned as null, so callers must check
     * for it before use.
     */
    public Sxmb_Get_Pmi_Message_Url_Output sxmb_Get_Pmi_Message_Url( Sxmb_Get_Pmi_Message_Url_Input arg
                                                                   ) 
    throws SystemFaultException, 
           Sxmb_Get_Pmi_Message_Url_Fault_Exception,
           ApplicationFaultException {
        // Declared outside the try so the type check after the catch block can see it.
        BaseType result = null;
        try {
            result =
                    send$(arg, "urn:sap-com:document:sap:rfc:functions",
                  "PMI.PortType", "SXMB_GET_PMI_MESSAGE_URL",
                  new Sxmb_Get_Pmi_Message_Url_Output());
        } catch (ApplicationFaultException applEx) {
            // A fault declared for this operation leaves the method unchanged, so callers can
            // catch it and read its fault data through the typed getter.
            if (applEx instanceof Sxmb_Get_Pmi_Message_Url_Fault_Exception ) {
                throw (Sxmb_Get_Pmi_Message_Url_Fault_Exception )applEx;
            }
            // This method does not declare any other application fault, so such a fault is
            // replaced by whatever the inherited factory builds, and that is thrown.
            throw createExceptionWrongExceptionType$(applEx);
        }
        // Guards the cast below: a non-null result of another class raises an exception from the
        // inherited factory instead of a ClassCastException.
        if ((result != null) &&
            !(result instanceof Sxmb_Get_Pmi_Message_Url_Output)) {
            throw createExceptionWrongType$(result);
        }
       return (Sxmb_Get_Pmi_Message_Url_Output)result; 
     }
    
    /**
     * For each rfc function in the interface there exists one method to call
     */
    public Sxmb_Get_Pmi_Info_Output sxmb_Get_Pmi_Info(Sxmb_Get_Pmi_Info_Input arg) 
                                                      throws Sxmb_Get_Pmi_Info_Fault_Exception, 
                                                             SystemFaultException, 
                                                             ApplicationFaultException {
        
        BaseType result = null;
        try {
            // Same pattern as the message URL method, with the info operation name and output
            // type; only the way the final result check is written differs.
            result = send$(arg, "urn:sap-com:document:sap:rfc:functions", 
                                "PMI.PortType", "SXMB_GET_PMI_INFO", 
                                new Sxmb_Get_Pmi_Info_Output());
        } catch (ApplicationFaultException applEx) {
            if (applEx instanceof Sxmb_Get_Pmi_Info_Fault_Exception) {
                throw (Sxmb_Get_Pmi_Info_Fault_Exception)applEx;
            } 
            throw createExceptionWrongExceptionType$(applEx);
        }
        // Null counts as valid here, as in the message URL method, and any other accepted value is
        // an instance of the output type, so the cast cannot fail.
        if ((result == null) || (result instanceof Sxmb_Get_Pmi_Info_Output)) {
            return (Sxmb_Get_Pmi_Info_Output)result;
        } else {
            throw createExceptionWrongType$(result);
        }
    }
    
    public Sxmb_Get_Pmi_Url_Output sxmb_Get_Pmi_Url(Sxmb_Get_Pmi_Url_Input arg) 
                                                    throws SystemFaultException, 
                                                           Sxmb_Get_Pmi_Url_Fault_Exception, 
                                                           ApplicationFaultException {
        
        BaseType result = null;
        try {
            // Sends to the URL operation; these strings must match the third entry of the static
            // descriptor.
            result = send$(arg, "urn:sap-com:document:sap:rfc:functions", 
                                "PMI.PortType", "SXMB_GET_PMI_URL", 
                                new Sxmb_Get_Pmi_Url_Output());
        } catch (ApplicationFaultException applEx) {
            if (applEx instanceof Sxmb_Get_Pmi_Url_Fault_Exception) {
                throw (Sxmb_Get_Pmi_Url_Fault_Exception)applEx;
            } 
            throw createExceptionWrongExceptionType$(applEx);
        }
        if ((result == null) || (result instanceof Sxmb_Get_Pmi_Url_Output)) {
            return (Sxmb_Get_Pmi_Url_Output)result;
        } else {
            throw createExceptionWrongType$(result);
        }
    }

}
