package com.sap.aii.af.lib.sld;

import com.sap.aii.af.lib.sld.impl.SLDAccessImpl;
import com.sap.aii.af.lib.sld.impl.SLDAccessor;
import com.sap.aii.af.lib.trace.Trace;

/**
 * Static accessor class for SLDAccess interface.
 */
public class SLDAccessFactory {
  private static final String VERSION_ID =
      "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/sld/SLDAccessFactory.java#1 $";
  /**
   * One tracer per class, keyed by the version string, shared by all static methods here.
   */
  private static final Trace TRACE = new Trace(VERSION_ID);
  
  /**
   * Private constructor: the class only offers static methods and is never instantiated.
   */
  private SLDAccessFactory() {
  }

      
  /**
   * Returns sld access interface.
   */
  public static SLDAccess getSLDAccess() {
    final String SIGNATURE = "getSLDAccess()";
    TRACE.entering(SIGNATURE);
    // A new SLDAccessImpl is created on every call; it holds no state, so instances are
    // interchangeable and all work goes to the static SLDAccessor.
    SLDAccess sldAccess = new SLDAccessImpl();
    TRACE.exiting(SIGNATURE, sldAccess);
    return sldAccess;  
  }
  
  /**
   * Reinitializes the exchange profile data.
   * 
   * @throws SLDException        if the SLD access fails
   */
  public static void reinitializeExchangeProfile() throws SLDException {
    final String SIGNATURE = "reinitializeExchangeProfile()";
    TRACE.entering(SIGNATURE);
    // The method name is spelled reinitialzeEP on SLDAccessor and must be called exactly as it
    // stands.
    SLDAccessor.reinitialzeEP();
    TRACE.exiting(SIGNATURE);    
  }
}
