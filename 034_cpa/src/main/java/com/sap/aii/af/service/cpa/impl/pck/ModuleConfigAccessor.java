/*
 * Stores a ModuleConfig's parameter value as a string attribute through CPAObjectAccessor, with
 * entry and exit tracing around the write. A CPAException during the write is traced as fatal and
 * swallowed, so the method returns normally either way.
 */
package com.sap.aii.af.service.cpa.impl.pck;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.ModuleConfig;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectAccessor;

public abstract class ModuleConfigAccessor {

  //////////////////////////////////////////////////////////////////////////////
  // Static 
  //////////////////////////////////////////////////////////////////////////////
  
  /** Class version indentifier */
  private static final String VERSION_ID = 
    "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/pck/ModuleConfigAccessor.java#1 $";

 /**
  * Standard tracing facility.
  */
  private static final Trace TRACE = 
    new Trace(VERSION_ID);
  
  //////////////////////////////////////////////////////////////////////////////
  // Constructor
  //////////////////////////////////////////////////////////////////////////////

  private ModuleConfigAccessor() { }
  
  public static void setParameterValue(ModuleConfig moduleConfig,String parameterValue) {
  	final String SIGNATURE = "setParameterValue(ModuleConfig, String)";
    TRACE.entering(SIGNATURE,new Object[]{moduleConfig, parameterValue});  	
    try {
      // The value is handed to the accessor unchanged, null included, under the key
      // "ParameterValue"; how a null is treated is up to CPAObjectAccessor.
      CPAObjectAccessor.setValueAsString(moduleConfig,"ParameterValue",parameterValue);
    }
    catch (CPAException coe) {
      TRACE.catching(SIGNATURE,coe);
      // The exception itself fills {0} in the message, and nothing is rethrown after this line.
      TRACE.fatalT(SIGNATURE,"Could not set ParameterValue. Reason: {0}",new Object[]{coe});
    }
  	TRACE.exiting(SIGNATURE);
  }
}
