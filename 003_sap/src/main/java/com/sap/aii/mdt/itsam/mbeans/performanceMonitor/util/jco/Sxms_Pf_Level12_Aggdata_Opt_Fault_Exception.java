/*
 * Application fault exception whose typed payload, a Sxms_Pf_Level12_Aggdata_Opt_Fault, sits in
 * the inherited fault field, written by the setter and read by the getter.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco;

import com.sap.aii.proxy.framework.core.ApplicationFaultException;

import java.io.Serializable;

public class Sxms_Pf_Level12_Aggdata_Opt_Fault_Exception extends ApplicationFaultException implements Serializable {
   private static final long serialVersionUID = 1427104707L;

   public void setSxms_Pf_Level12_Aggdata_Opt_Fault(Sxms_Pf_Level12_Aggdata_Opt_Fault fault) {
      this.fault = fault;
   }

   public Sxms_Pf_Level12_Aggdata_Opt_Fault getSxms_Pf_Level12_Aggdata_Opt_Fault() {
      // Throws ClassCastException if the inherited field was filled with a different type.
      return (Sxms_Pf_Level12_Aggdata_Opt_Fault)(this.fault);
   }

}
