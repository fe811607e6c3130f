package com.sap.aii.rwb.util.addresses;

import com.sap.aii.proxy.framework.core.AbstractProxy;
import com.sap.aii.proxy.framework.core.ApplicationFaultException;
import com.sap.aii.proxy.framework.core.BaseProxyDescriptor;
import com.sap.aii.proxy.framework.core.BaseProxyDescriptorFactory;
import com.sap.aii.proxy.framework.core.BaseType;
import com.sap.aii.proxy.framework.core.GenerationInfo;
import com.sap.aii.proxy.framework.core.SystemFaultException;

/**
 * Class Sxms_pf_address_PortType
 */
public class Sxms_pf_address_PortType extends AbstractProxy {

    /**
     * The static part of a BaseProxyDescriptor
     */
    private static final BaseProxyDescriptor staticDescriptor = BaseProxyDescriptorFactory.createNewBaseProxyDescriptor(
            "urn:sap-com:document:sap:rfc:functions:Sxms_pf_address.PortType", new Object[][][] { {
            /*
             * Service element name, service Java method name, Service operation name
             */
            { "SXMS_PF_GET_ADDRESSID", "sxms_Pf_Get_Addressid", "SXMS_PF_GET_ADDRESSID" },
            /*
             * Input operation parameters element name (normally Input), Java type
             */
            { "urn:sap-com:document:sap:rfc:functions:SXMS_PF_GET_ADDRESSID.Input",
                    "com.sap.aii.rwb.util.addresses.Sxms_Pf_Get_Addressid_Input" },
            /*
             * Output operation parameters element name (normally Output), Java type
             */
            { "urn:sap-com:document:sap:rfc:functions:SXMS_PF_GET_ADDRESSID.Output",
                    "com.sap.aii.rwb.util.addresses.Sxms_Pf_Get_Addressid_Output" },
            /*
             * Exception name (element name of fault parameters - normally Exception), 
             * Exception Java type, fault parameters element name it contains, and fault parameters Java type
             */
            { "urn:sap-com:document:sap:rfc:functions:SXMS_PF_GET_ADDRESSID.Exception",
                    "com.sap.aii.rwb.util.addresses.Sxms_Pf_Get_Addressid_Fault_Exception",
                    "com.sap.aii.rwb.util.addresses.Sxms_Pf_Get_Addressid_Fault" } }, {
            /*
             * Service element name, service Java method name, Service operation name
             */
            { "SXMS_PF_RESOLVE_ADDRESS", "sxms_Pf_Resolve_Address", "SXMS_PF_RESOLVE_ADDRESS" },
            /*
             * Input operation parameters element name (normally Input), Java type
             */
            { "urn:sap-com:document:sap:rfc:functions:SXMS_PF_RESOLVE_ADDRESS.Input",
                    "com.sap.aii.rwb.util.addresses.Sxms_Pf_Resolve_Address_Input" },
            /*
             * Output operation parameters element name (normally Output), Java type
             */
            { "urn:sap-com:document:sap:rfc:functions:SXMS_PF_RESOLVE_ADDRESS.Output",
                    "com.sap.aii.rwb.util.addresses.Sxms_Pf_Resolve_Address_Output" } },
            { /* 
               * Service element name, service Java method name, Service operation name
               */
            { "SXMS_PF_GET_ADDRESSES", "sxms_Pf_Get_Addresses", "SXMS_PF_GET_ADDRESSES" },
            /*
             * Input operation parameters element name (normally Input), Java type
             */
            { "urn:sap-com:document:sap:rfc:functions:SXMS_PF_GET_ADDRESSES.Input",
                    "com.sap.aii.rwb.util.addresses.Sxms_Pf_Get_Addresses_Input" },
            /*
             * Output operation parameters element name (normally Output), Java type
             */
            { "urn:sap-com:document:sap:rfc:functions:SXMS_PF_GET_ADDRESSES.Output",
                    "com.sap.aii.rwb.util.addresses.Sxms_Pf_Get_Addresses_Output" } } }, 1, Sxms_pf_address_PortType.class);

    /**
     * The static part of a generation info instance
     */
    private static final GenerationInfo staticGenerationInfo = new GenerationInfo(
                "2.0", 1098712838300L);

    /**
     * Constructor
     */
    public Sxms_pf_address_PortType() {
        // All three operations in the static descriptor share this one proxy; only
        // SXMS_PF_GET_ADDRESSID declares a fault type there.
        super(staticDescriptor, staticGenerationInfo, 1);
    }

    /**
     * Invoke method SXMS_PF_GET_ADDRESSID
     * @param Sxms_Pf_Get_Addressid_Input: SXMS_PF_GET_ADDRESSID
     * @return Sxms_Pf_Get_Addressid_Output
     * @throws SystemFaultException
     * @throws Sxms_Pf_Get_Addressid_Fault_Exception
     * @throws ApplicationFaultException
     */
    public Sxms_Pf_Get_Addressid_Output sxms_Pf_Get_Addressid(Sxms_Pf_Get_Addressid_Input Sxms_Pf_Get_Addressid_Input) throws SystemFaultException, Sxms_Pf_Get_Addressid_Fault_Exception, ApplicationFaultException {
        BaseType $result = null;
        try {
            $result = send$(Sxms_Pf_Get_Addressid_Input, "urn:sap-com:document:sap:rfc:functions", "Sxms_pf_address.PortType", "SXMS_PF_GET_ADDRESSID", new Sxms_Pf_Get_Addressid_Output());
        } catch (ApplicationFaultException e) {
            // The declared fault type is rethrown unchanged; every other application fault becomes
            // the framework's wrong-exception-type error.
            if (e instanceof Sxms_Pf_Get_Addressid_Fault_Exception) {
                throw (Sxms_Pf_Get_Addressid_Fault_Exception) e;
            } else {
                throw createExceptionWrongExceptionType$(e);
            }
        }
        
        // A null result passes this check and is returned as null, so callers must handle a
        // missing output.
        if (($result != null)&&!($result instanceof Sxms_Pf_Get_Addressid_Output)) {
            throw createExceptionWrongType$($result);
        }
        return (Sxms_Pf_Get_Addressid_Output) $result;
    }

    /**
     * Invoke method SXMS_PF_RESOLVE_ADDRESS
     * @param Sxms_Pf_Resolve_Address_Input: SXMS_PF_RESOLVE_ADDRESS
     * @return Sxms_Pf_Resolve_Address_Output
     * @throws SystemFaultException
     * @throws ApplicationFaultException
     */
    public Sxms_Pf_Resolve_Address_Output sxms_Pf_Resolve_Address(Sxms_Pf_Resolve_Address_Input Sxms_Pf_Resolve_Address_Input) throws SystemFaultException, ApplicationFaultException {
        BaseType $result = null;
        try {
            // This operation declares no fault type in the descriptor, so no typed fault exception
            // exists for it.
            $result = send$(Sxms_Pf_Resolve_Address_Input, "urn:sap-com:document:sap:rfc:functions", "Sxms_pf_address.PortType", "SXMS_PF_RESOLVE_ADDRESS", new Sxms_Pf_Resolve_Address_Output());
        } catch (ApplicationFaultException e) {
			// Because no fault type is declared, any application fault returned by this call is
			// reported as a wrong exception type.
			throw createExceptionWrongExceptionType$(e);
        }
        
        // As with the other operations, a null result is returned and only a result of another
        // type is rejected.
        if (($result != null)&&!($result instanceof Sxms_Pf_Resolve_Address_Output)) {
            throw createExceptionWrongType$($result);
        }
        return (Sxms_Pf_Resolve_Address_Output) $result;
    }

    /**
     * Invoke method SXMS_PF_GET_ADDRESSES
     * @param Sxms_Pf_Get_Addresses_Input: SXMS_PF_GET_ADDRESSES
     * @return Sxms_Pf_Get_Addresses_Output
     * @throws SystemFaultException
     * @throws ApplicationFaultException
     */
    public Sxms_Pf_Get_Addresses_Output sxms_Pf_Get_Addresses(Sxms_Pf_Get_Addresses_Input Sxms_Pf_Get_Addresses_Input) throws SystemFaultException, ApplicationFaultException {
        BaseType $result = null;
        try {
            // The operation name must match the third descriptor entry; this operation also
            // declares no fault type.
            $result = send$(Sxms_Pf_Get_Addresses_Input, "urn:sap-com:document:sap:rfc:functions", "Sxms_pf_address.PortType", "SXMS_PF_GET_ADDRESSES", new Sxms_Pf_Get_Addresses_Output());
        } catch (ApplicationFaultException e) {
			// Every application fault from this call becomes the wrong-exception-type error,
			// because no typed fault is declared.
			throw createExceptionWrongExceptionType$(e);
        }
        
        // A null result is returned as null; only a non-null result of another type throws.
        if (($result != null)&&!($result instanceof Sxms_Pf_Get_Addresses_Output)) {
            throw createExceptionWrongType$($result);
        }
        return (Sxms_Pf_Get_Addresses_Output) $result;
    }
}
