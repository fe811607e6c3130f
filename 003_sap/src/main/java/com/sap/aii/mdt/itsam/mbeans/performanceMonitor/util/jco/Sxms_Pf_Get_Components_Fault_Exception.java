/*
 * Exception that carries a Sxms_Pf_Get_Components_Fault payload in the fault field inherited from
 * ApplicationFaultException; the setter writes it and the getter reads it back.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco;

import com.sap.aii.proxy.framework.core.ApplicationFaultException;

import java.io.Serializable;

public class Sxms_Pf_Get_Components_Fault_Exception extends ApplicationFaultException implements Serializable {
   private static final long serialVersionUID = -943633209L;

   public Sxms_Pf_Get_Components_Fault getSxms_Pf_Get_Components_Fault() {
      // The cast throws ClassCastException if the inherited field holds any other type.
      return (Sxms_Pf_Get_Components_Fault)(this.fault);
   }

   public void setSxms_Pf_Get_Components_Fault(Sxms_Pf_Get_Components_Fault fault) {
      this.fault = fault;
   }

}
