/*
 * Application fault thrown by the message URL operation; the setter stores the typed fault data in
 * the inherited fault field and the getter casts it back.
 */
package com.sap.aii.rwb.endtoendmonitoring.util;

import com.sap.aii.proxy.framework.core.ApplicationFaultException;

import java.io.Serializable;

public class Sxmb_Get_Pmi_Message_Url_Fault_Exception extends ApplicationFaultException implements Serializable {

    private static final long serialVersionUID = -2075292887L;
    
    public void setSxmb_Get_Pmi_Message_Url_Fault(Sxmb_Get_Pmi_Message_Url_Fault value) {
        fault = value;
    }
    
    public Sxmb_Get_Pmi_Message_Url_Fault getSxmb_Get_Pmi_Message_Url_Fault() {
        return (Sxmb_Get_Pmi_Message_Url_Fault)fault;
    }
    
}
