package com.sap.aii.rwb.util.addresses;

import com.sap.aii.proxy.framework.core.ApplicationFaultException;

import java.io.Serializable;

/**
 * Class Sxms_Pf_Get_Addressid_Fault_Exception
 */
public class Sxms_Pf_Get_Addressid_Fault_Exception extends ApplicationFaultException implements Serializable {

    /**
     * Indentifier for serialization
     */
    private static final long serialVersionUID = -1899562876L;

    /**
     * Sets the value of field 'sxms_Pf_Get_Addressid_Fault'.
     * 
     * @param value
     *            the value of field
     *            'sxms_Pf_Get_Addressid_Fault'.
     */
    public void setSxms_Pf_Get_Addressid_Fault(Sxms_Pf_Get_Addressid_Fault value) {
        // The fault is stored in the inherited fault field, which the getter below casts back to
        // the typed fault.
        fault = value;
    }

    /**
     * Returns the value of field
     * 'sxms_Pf_Get_Addressid_Fault'.
     * 
     * @return the value of field
     *         'Sxms_Pf_Get_Addressid_Fault'.
     */
    public Sxms_Pf_Get_Addressid_Fault getSxms_Pf_Get_Addressid_Fault() {
        // The cast throws ClassCastException if fault holds anything other than this fault type or
        // null.
        return (Sxms_Pf_Get_Addressid_Fault) fault;
    }

}
