/*
 * Sets a Service's type as a string attribute and its third-party flag as a boolean attribute
 * through CPAObjectAccessor. Each setter traces entry, writes under a fixed key and traces exit. A
 * CPAException is logged as fatal and swallowed, so neither setter reports failure to its caller.
 */
package com.sap.aii.af.service.cpa.impl.pck;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Service;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectAccessor;

public abstract class ServiceAccessor {
  
  //////////////////////////////////////////////////////////////////////////////
  // Static 
  //////////////////////////////////////////////////////////////////////////////
  
  /** Class version indentifier */
  private static final String VERSION_ID = 
    "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/pck/ServiceAccessor.java#1 $";

 /**
  * Standard tracing facility.
  */
  private static final Trace TRACE = 
    new Trace(VERSION_ID);
  
  //////////////////////////////////////////////////////////////////////////////
  // Constructor
  //////////////////////////////////////////////////////////////////////////////

  private ServiceAccessor() { }

  public static void setServiceType(Service service,String serviceType) {
  	final String SIGNATURE = "setServiceType(Service, String)";
  	TRACE.entering(SIGNATURE,new Object[]{service, serviceType});  
    try {
      // Stored as a string under "ServiceType"; the value is not checked here.
      CPAObjectAccessor.setValueAsString(service,"ServiceType",serviceType);
    }
    catch (CPAException coe) {
      TRACE.catching(SIGNATURE,coe);
      
      TRACE.fatalT(SIGNATURE,"Could not set ServiceType. Reason: {0}",new Object[]{coe});
    }
  	TRACE.exiting(SIGNATURE);
  }
  
  public static void setIsThirdParty(Service service, boolean isThirdParty) {
  	final String SIGNATURE = "setIsThirdParty(Service, boolean)";
    // The primitive flag is boxed with Boolean.valueOf, because the trace argument array holds
    // only objects.
    TRACE.entering(SIGNATURE,new Object[]{service, Boolean.valueOf(isThirdParty)});  	
    try {
      // Boxed again for setValueAsBoolean, which receives a Boolean object stored under the
      // "IsThirdParty" key.
      CPAObjectAccessor.setValueAsBoolean(service,"IsThirdParty",Boolean.valueOf(isThirdParty));
    }
    catch (CPAException coe) {
      TRACE.catching(SIGNATURE,coe);
      
      TRACE.fatalT(SIGNATURE,"Could not set IsThirdParty flag value. Reason: {0}",new Object[]{coe});
    }
  	TRACE.exiting(SIGNATURE);
  }
}
