/*
 * Stores the identifier string of a ServiceIdentifier object through CPAObjectAccessor, with entry
 * and exit tracing. A CPAException from the write is traced as fatal and swallowed, so the method
 * returns normally whether or not the value was stored.
 */
package com.sap.aii.af.service.cpa.impl.pck;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.ServiceIdentifier;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectAccessor;

public abstract class ServiceIdentifierAccessor {

  //////////////////////////////////////////////////////////////////////////////
  // Static 
  //////////////////////////////////////////////////////////////////////////////
  
  /** Class version indentifier */
  private static final String VERSION_ID = 
    "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/pck/ServiceIdentifierAccessor.java#1 $";

 /**
  * Standard tracing facility.
  */
  private static final Trace TRACE = 
    new Trace(VERSION_ID);
  
  //////////////////////////////////////////////////////////////////////////////
  // Constructor
  //////////////////////////////////////////////////////////////////////////////

  private ServiceIdentifierAccessor() { }
  
  public static void setServiceIdentifier(ServiceIdentifier serviceIdentifierObj, String serviceIdentifier) {
  	// The traced signature lists only the String parameter, and the entry trace records only the
  	// identifier value, not the target object, so trace output alone does not show which object
  	// was updated.
  	final String SIGNATURE = "setServiceIdentifier(String)";
    TRACE.entering(SIGNATURE,new Object[]{serviceIdentifier});  	
    try {
      // Written under the key "ServiceIdentifier" on the object passed as the first parameter.
      CPAObjectAccessor.setValueAsString(serviceIdentifierObj,"ServiceIdentifier",serviceIdentifier);
    }
    catch (CPAException coe) {
      TRACE.catching(SIGNATURE,coe);
      
      TRACE.fatalT(SIGNATURE,"Could not set ServiceIdentifier. Reason: {0}",new Object[]{coe});
    }
  	TRACE.exiting(SIGNATURE);
  }
}
