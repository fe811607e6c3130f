/*
 * Application fault thrown by the info operation; it keeps the typed fault data in the inherited
 * fault field, and the getter casts that field back to the fault data class.
 */
package com.sap.aii.rwb.endtoendmonitoring.util;

import com.sap.aii.proxy.framework.core.ApplicationFaultException;

import java.io.Serializable;

public class Sxmb_Get_Pmi_Info_Fault_Exception extends ApplicationFaultException implements Serializable {

    private static final long serialVersionUID = 1640236386L;
    
    public Sxmb_Get_Pmi_Info_Fault getSxmb_Get_Pmi_Info_Fault() {
        return (Sxmb_Get_Pmi_Info_Fault)fault;
    }

    public void setSxmb_Get_Pmi_Info_Fault(Sxmb_Get_Pmi_Info_Fault sxmb_Get_Pmi_Info_Fault) {
        fault = sxmb_Get_Pmi_Info_Fault;
    }


}
