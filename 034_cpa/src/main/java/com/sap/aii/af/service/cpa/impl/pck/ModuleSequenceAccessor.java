/*
 * Sets a ModuleSequence's module name, type and namespace as string attributes through
 * CPAObjectAccessor, one static setter per attribute with a fixed key. Each call traces entry with
 * the target and the value, writes, then traces exit. A CPAException is caught, traced as fatal
 * and not passed on, so callers must not rely on the write having succeeded.
 */
package com.sap.aii.af.service.cpa.impl.pck;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.ModuleSequence;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectAccessor;

/**
 * Cannot be instantiated or extended, because its only constructor is private.
 */
public abstract class ModuleSequenceAccessor {

  //////////////////////////////////////////////////////////////////////////////
  // Static 
  //////////////////////////////////////////////////////////////////////////////
  
  /** Class version indentifier */
  private static final String VERSION_ID = 
    "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/pck/ModuleSequenceAccessor.java#1 $";

 /**
  * Standard tracing facility.
  */
  private static final Trace TRACE = 
    new Trace(VERSION_ID);
  
  //////////////////////////////////////////////////////////////////////////////
  // Constructor
  //////////////////////////////////////////////////////////////////////////////

  private ModuleSequenceAccessor() { }
  
  /**
   * All three setters differ only in the key and the message text, so any change to the error
   * handling has to be repeated in each of them.
   */
  public static void setModuleName(ModuleSequence moduleSequence,String moduleName) {
  	final String SIGNATURE = "setModuleName(ModuleSequence, String)";
    TRACE.entering(SIGNATURE,new Object[]{moduleSequence, moduleName});  
    try {
      // Stored under "ModuleName"; the key is a literal string and must match the attribute name
      // used by CPAObjectAccessor.
      CPAObjectAccessor.setValueAsString(moduleSequence,"ModuleName",moduleName);
    }
    catch (CPAException coe) {
      TRACE.catching(SIGNATURE,coe);
      TRACE.fatalT(SIGNATURE,"Could not set ModuleName. Reason: {0}",new Object[]{coe});
    }
  	TRACE.exiting(SIGNATURE);
  }
    
  public static void setModuleType(ModuleSequence moduleSequence,String moduleType) {
  	final String SIGNATURE = "setModuleType(ModuleSequence, String)";
  	TRACE.entering(SIGNATURE,new Object[]{moduleSequence, moduleType});  
    try {
      // Same pattern as setModuleName, writing under the "ModuleType" key.
      CPAObjectAccessor.setValueAsString(moduleSequence,"ModuleType",moduleType);
    }
    catch (CPAException coe) {
      TRACE.catching(SIGNATURE,coe);
      TRACE.fatalT(SIGNATURE,"Could not set ModuleType. Reason: {0}",new Object[]{coe});
    }
  	TRACE.exiting(SIGNATURE);
  }
 
  public static void setModuleNamespace(ModuleSequence moduleSequence,String moduleNamespace) {
  	final String SIGNATURE = "setModuleNamespace(ModuleSequence, String)";
  	TRACE.entering(SIGNATURE,new Object[]{moduleSequence, moduleNamespace});  
    try {
      // Same pattern, writing under the "ModuleNamespace" key.
      CPAObjectAccessor.setValueAsString(moduleSequence,"ModuleNamespace",moduleNamespace);
    }
    catch (CPAException coe) {
      TRACE.catching(SIGNATURE,coe);
      TRACE.fatalT(SIGNATURE,"Could not set ModuleNamespace. Reason: {0}",new Object[]{coe});
    }
  	TRACE.exiting(SIGNATURE);
  }
}
