/*
 * Exception carrying a Sxms_Pf_Level12_Rawdata_Fault, kept in the fault field inherited from
 * ApplicationFaultException and exposed through a typed getter and setter.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco;

import com.sap.aii.proxy.framework.core.ApplicationFaultException;

import java.io.Serializable;

public class Sxms_Pf_Level12_Rawdata_Fault_Exception extends ApplicationFaultException implements Serializable {
   private static final long serialVersionUID = 1727801750L;

   public Sxms_Pf_Level12_Rawdata_Fault getSxms_Pf_Level12_Rawdata_Fault() {
      // The cast fails with ClassCastException if the inherited field holds another type.
      return (Sxms_Pf_Level12_Rawdata_Fault)(this.fault);
   }

   public void setSxms_Pf_Level12_Rawdata_Fault(Sxms_Pf_Level12_Rawdata_Fault fault) {
      this.fault = fault;
   }

}
