package com.sap.aii.rwb.util.addresses;

import com.sap.aii.proxy.framework.core.ApplicationFaultException;

import java.io.Serializable;

/**
 * Class Sxms_Pf_Get_Address_Fields_Fault_Exception
 */
public class Sxms_Pf_Get_Address_Fields_Fault_Exception extends ApplicationFaultException implements Serializable {

    /**
     * Indentifier for serialization
     */
    private static final long serialVersionUID = 1866879029L;

    /**
     * Sets the value of field 'sxms_Pf_Get_Address_Fields_Fault'.
     * 
     * @param value
     *            the value of field
     *            'sxms_Pf_Get_Address_Fields_Fault'.
     */
    public void setSxms_Pf_Get_Address_Fields_Fault(Sxms_Pf_Get_Address_Fields_Fault value) {
        // fault is inherited from ApplicationFaultException; the typed getter casts it back, so it
        // is only set through this typed setter here.
        fault = value;
    }

    /**
     * Returns the value of field
     * 'sxms_Pf_Get_Address_Fields_Fault'.
     * 
     * @return the value of field
     *         'Sxms_Pf_Get_Address_Fields_Fault'.
     */
    public Sxms_Pf_Get_Address_Fields_Fault getSxms_Pf_Get_Address_Fields_Fault() {
        // The cast succeeds only if fault holds this fault type or null; any other value stored in
        // fault makes this throw ClassCastException.
        return (Sxms_Pf_Get_Address_Fields_Fault) fault;
    }

}
