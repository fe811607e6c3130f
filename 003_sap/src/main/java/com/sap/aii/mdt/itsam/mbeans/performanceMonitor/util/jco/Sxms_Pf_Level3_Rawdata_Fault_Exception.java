/*
 * Application fault exception holding a Sxms_Pf_Level3_Rawdata_Fault in the inherited fault field;
 * the setter stores the payload and the getter returns it typed.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco;

import com.sap.aii.proxy.framework.core.ApplicationFaultException;

import java.io.Serializable;

public class Sxms_Pf_Level3_Rawdata_Fault_Exception extends ApplicationFaultException implements Serializable {
   private static final long serialVersionUID = -334128214L;

   public void setSxms_Pf_Level3_Rawdata_Fault(Sxms_Pf_Level3_Rawdata_Fault fault) {
      this.fault = fault;
   }

   public Sxms_Pf_Level3_Rawdata_Fault getSxms_Pf_Level3_Rawdata_Fault() {
      // The cast throws ClassCastException if the inherited field holds another type.
      return (Sxms_Pf_Level3_Rawdata_Fault)(this.fault);
   }

}
