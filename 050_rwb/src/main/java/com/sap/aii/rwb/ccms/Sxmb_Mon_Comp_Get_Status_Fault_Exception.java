package com.sap.aii.rwb.ccms;

import com.sap.aii.proxy.framework.core.ApplicationFaultException;

import java.io.Serializable;

/**
 *  Application fault of SXMB_MON_COMP_GET_STATUS; holds the fault details.
 *  Do not modify this file.
 */
public class Sxmb_Mon_Comp_Get_Status_Fault_Exception extends ApplicationFaultException implements Serializable  {

  
  /**
   * Fixed so serialized faults stay compatible with this class.
   */
  private static final long serialVersionUID = 1664296454L;
  

  public void setSxmb_Mon_Comp_Get_Status_Fault(Sxmb_Mon_Comp_Get_Status_Fault fault) {
    // The fault is kept in the inherited field, so the getter below casts it back.
    super.fault = fault;
  }

  public Sxmb_Mon_Comp_Get_Status_Fault getSxmb_Mon_Comp_Get_Status_Fault() {
    return (Sxmb_Mon_Comp_Get_Status_Fault) super.fault;
  }

}
