package com.sap.aii.af.service.alerting;

import com.sap.aii.proxy.framework.core.BaseProxyDescriptor;
import com.sap.aii.proxy.framework.core.BaseProxyDescriptorFactory;

/**
 * Client proxy for the RFC function SXMS_ALERT_ERROR_RECEIVE. A static descriptor maps the
 * operation to its input and output classes, and the base proxy is built from that descriptor and
 * from generation info. The single operation method passes the input to the framework's send$ and
 * checks the type of the result before returning it.
 */
public class SxmsalertReceiver_PortType
   extends com.sap.aii.proxy.framework.core.AbstractProxy
{
    /**
     * Each row of this table pairs a name (the operation, its input or its output) with either its
     * name variants or its namespaced type and Java class, so the framework can map calls to
     * classes.
     */
    private static final BaseProxyDescriptor staticDescriptor = BaseProxyDescriptorFactory.createNewBaseProxyDescriptor("urn:sap-com:document:sap:rfc:functions:SxmsalertReceiver.PortType", new Object[][][] { { { "SXMS_ALERT_ERROR_RECEIVE", "sxms_Alert_Error_Receive", "SXMS_ALERT_ERROR_RECEIVE" }, { "urn:sap-com:document:sap:rfc:functions:SXMS_ALERT_ERROR_RECEIVE.Input", "com.sap.aii.af.service.alerting.Sxms_Alert_Error_Receive_Input" }, { "urn:sap-com:document:sap:rfc:functions:SXMS_ALERT_ERROR_RECEIVE.Output", "com.sap.aii.af.service.alerting.Sxms_Alert_Error_Receive_Output" } }  }, 1, SxmsalertReceiver_PortType.class);
    
    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1262943446783L);
    
    public SxmsalertReceiver_PortType() {
        super(staticDescriptor, staticGenerationInfo, 1);
    }
    
    /**
     * <b> implements operation SXMS_ALERT_ERROR_RECEIVE
     * @param input instance of type Sxms_Alert_Error_Receive_Input
     */
    public Sxms_Alert_Error_Receive_Output sxms_Alert_Error_Receive(Sxms_Alert_Error_Receive_Input input)
       throws com.sap.aii.proxy.framework.core.ApplicationFaultException, com.sap.aii.proxy.framework.core.SystemFaultException
    {
        com.sap.aii.proxy.framework.core.BaseType $result = null;
        try
        {
            // A new empty output object is passed in for send$ to fill and return.
            $result = (send$(input, "urn:sap-com:document:sap:rfc:functions", "SxmsalertReceiver.PortType", "SXMS_ALERT_ERROR_RECEIVE", new Sxms_Alert_Error_Receive_Output()));
        } catch (com.sap.aii.proxy.framework.core.ApplicationFaultException e)
        {
            // An application fault is not passed on as it is; createExceptionWrongExceptionType$
            // builds the exception that gets thrown instead.
            throw createExceptionWrongExceptionType$(e);
        }
        
        // A null result is returned as null; a result of any other type is rejected through
        // createExceptionWrongType$ before the cast below.
        if ($result != null  &&  !($result instanceof Sxms_Alert_Error_Receive_Output))
        { 
             throw createExceptionWrongType$($result);
        }
        return (Sxms_Alert_Error_Receive_Output) $result; 
    }
    
}
