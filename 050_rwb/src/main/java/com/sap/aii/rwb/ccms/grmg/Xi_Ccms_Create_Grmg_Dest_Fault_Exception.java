/*
 * Application fault of the destination-creating call, whose typed accessors read and write the
 * inherited fault field.
 */
package com.sap.aii.rwb.ccms.grmg;

import com.sap.aii.proxy.framework.core.ApplicationFaultException;

import java.io.Serializable;

public class Xi_Ccms_Create_Grmg_Dest_Fault_Exception extends ApplicationFaultException implements Serializable{
	 private static final long serialVersionUID = -1350859337L; 

   public Xi_Ccms_Create_Grmg_Dest_Fault getXi_Ccms_Create_Grmg_Dest_Fault()
   {
     // Casts whatever is stored in the fault field, so a fault of another class fails here.
     return (Xi_Ccms_Create_Grmg_Dest_Fault) fault;
   }

   public void setXi_Ccms_Create_Grmg_Dest_Fault(Xi_Ccms_Create_Grmg_Dest_Fault value)
   {
     fault = value;
   }
  
}
