/*
 * Exception carrying a Sxms_Pf_Level3_Aggdata_Fault in the inherited fault field, with a setter
 * that stores it and a getter that casts it back.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco;

import com.sap.aii.proxy.framework.core.ApplicationFaultException;

import java.io.Serializable;

public class Sxms_Pf_Level3_Aggdata_Fault_Exception extends ApplicationFaultException implements Serializable {
   private static final long serialVersionUID = 1549628931L;

   public void setSxms_Pf_Level3_Aggdata_Fault(Sxms_Pf_Level3_Aggdata_Fault fault) {
      this.fault = fault;
   }

   public Sxms_Pf_Level3_Aggdata_Fault getSxms_Pf_Level3_Aggdata_Fault() {
      // Throws ClassCastException if the inherited field was set to a different type.
      return (Sxms_Pf_Level3_Aggdata_Fault)(this.fault);
   }

}
