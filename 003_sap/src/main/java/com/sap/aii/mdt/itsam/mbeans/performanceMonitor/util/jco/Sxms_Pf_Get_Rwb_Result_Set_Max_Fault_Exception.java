/*
 * Wraps a Sxms_Pf_Get_Rwb_Result_Set_Max_Fault as an application fault exception, storing it in
 * the inherited fault field so callers can recover the typed fault.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco;

import com.sap.aii.proxy.framework.core.ApplicationFaultException;

import java.io.Serializable;

public class Sxms_Pf_Get_Rwb_Result_Set_Max_Fault_Exception extends ApplicationFaultException implements Serializable {
   private static final long serialVersionUID = 947906872L;

   public void setSxms_Pf_Get_Rwb_Result_Set_Max_Fault(Sxms_Pf_Get_Rwb_Result_Set_Max_Fault fault) {
      this.fault = fault;
   }

   public Sxms_Pf_Get_Rwb_Result_Set_Max_Fault getSxms_Pf_Get_Rwb_Result_Set_Max_Fault() {
      // Reads the untyped inherited field back through a cast, which throws ClassCastException for
      // any other type.
      return (Sxms_Pf_Get_Rwb_Result_Set_Max_Fault)(this.fault);
   }

}
