package com.sap.aii.rwb.util.addresses;

import com.sap.aii.proxy.framework.core.AbstractProxy;
import com.sap.aii.proxy.framework.core.ApplicationFaultException;
import com.sap.aii.proxy.framework.core.BaseProxyDescriptor;
import com.sap.aii.proxy.framework.core.BaseProxyDescriptorFactory;
import com.sap.aii.proxy.framework.core.BaseType;
import com.sap.aii.proxy.framework.core.GenerationInfo;
import com.sap.aii.proxy.framework.core.SystemFaultException;

/**
 * Class Sxms_Pf_Get_Address_Fields_PortType
 */
public class Sxms_Pf_Get_Address_Fields_PortType extends AbstractProxy {

    /**
     * The static part of a BaseProxyDescriptor
     */
    private static final BaseProxyDescriptor staticDescriptor = BaseProxyDescriptorFactory.createNewBaseProxyDescriptor(
            "urn:sap-com:document:sap:rfc:functions:Sxms_Pf_Get_Address_Fields.PortType", new Object[][][] { {
            /*
             * Service element name, service Java method name, Service operation name
             */
            { "SXMS_PF_GET_ADDRESS_FIELDS", "sxms_Pf_Get_Address_Fields", "SXMS_PF_GET_ADDRESS_FIELDS" },
            /*
             * Input operation parameters element name (normally Input), Java type
             */
            { "urn:sap-com:document:sap:rfc:functions:SXMS_PF_GET_ADDRESS_FIELDS.Input",
                    "com.sap.aii.rwb.util.addresses.Sxms_Pf_Get_Address_Fields_Input" },
            /*
             * Output operation parameters element name (normally Output), Java type
             */
            { "urn:sap-com:document:sap:rfc:functions:SXMS_PF_GET_ADDRESS_FIELDS.Output",
                    "com.sap.aii.rwb.util.addresses.Sxms_Pf_Get_Address_Fields_Output" },
            /*
             * Exception name (element name of fault parameters - normally Exception), 
             * Exception Java type, fault parameters element name it contains, and fault parameters Java type
             */
            { "urn:sap-com:document:sap:rfc:functions:SXMS_PF_GET_ADDRESS_FIELDS.Exception",
                    "com.sap.aii.rwb.util.addresses.Sxms_Pf_Get_Address_Fields_Fault_Exception",
                    "com.sap.aii.rwb.util.addresses.Sxms_Pf_Get_Address_Fields_Fault" } } }, 1,
            Sxms_Pf_Get_Address_Fields_PortType.class
     );

    /**
     * The static part of a generation info instance
     */
    private static final GenerationInfo staticGenerationInfo = new GenerationInfo(
            "2.0", 1247741694177L
    );

    /**
     * Constructor
     */
    public Sxms_Pf_Get_Address_Fields_PortType() {
        // The descriptor and generation info are static, so every instance shares one description
        // of the single operation.
        super(staticDescriptor, staticGenerationInfo, 1);
    }

    /**
     * Invoke method SXMS_PF_GET_ADDRESS_FIELDS
     * @param Sxms_Pf_Get_Address_Fields_Input: SXMS_PF_GET_ADDRESS_FIELDS
     * @return Sxms_Pf_Get_Address_Fields_Output
     * @throws Sxms_Pf_Get_Address_Fields_Fault_Exception
     * @throws SystemFaultException
     * @throws ApplicationFaultException
     */
    public Sxms_Pf_Get_Address_Fields_Output sxms_Pf_Get_Address_Fields(Sxms_Pf_Get_Address_Fields_Input Sxms_Pf_Get_Address_Fields_Input) throws Sxms_Pf_Get_Address_Fields_Fault_Exception, SystemFaultException, ApplicationFaultException {
        BaseType $result = null;
        try {
            // A fresh Output object is passed for the call to fill; the namespace, port type and
            // operation names must match the descriptor entries above.
            $result = send$(Sxms_Pf_Get_Address_Fields_Input, "urn:sap-com:document:sap:rfc:functions", "Sxms_Pf_Get_Address_Fields.PortType", "SXMS_PF_GET_ADDRESS_FIELDS", new Sxms_Pf_Get_Address_Fields_Output());
        } catch (ApplicationFaultException e) {
            // Only the fault type declared for this operation in the descriptor is passed on as
            // is; any other application fault is turned into the framework's wrong-exception-type
            // error.
            if (e instanceof Sxms_Pf_Get_Address_Fields_Fault_Exception) {
                throw (Sxms_Pf_Get_Address_Fields_Fault_Exception) e;
            } else {
                throw createExceptionWrongExceptionType$(e);
            }
        }
        
        // A null result is let through and returned as null; only a non-null result of another
        // type is rejected.
        if (($result != null)&&!($result instanceof Sxms_Pf_Get_Address_Fields_Output)) {
            throw createExceptionWrongType$($result);
        }
        return (Sxms_Pf_Get_Address_Fields_Output) $result;
    }
}
