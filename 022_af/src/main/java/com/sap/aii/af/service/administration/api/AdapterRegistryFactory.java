package com.sap.aii.af.service.administration.api;

import com.sap.aii.af.service.administration.impl.AdapterRegistryImpl;
import com.sap.aii.af.service.trace.Trace;

/**
Factory used for retrieving the AdapterRegistry.

Example Usage:
<PRE>
    <FONT SIZE="+1"><B>AdapterRegistryFactory factory = AdapterRegistryFactory.getInstance();<BR>
    AdapterRegistry adminCore = factory.getAdapterRegistry();</B></FONT>
</PRE>
*/
public class AdapterRegistryFactory {
  /**
  Version identification for source control.
  */
  private static final String VERSION_ID = 
    "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/api/AdapterRegistryFactory.java#1 $"; 
  
  /**
  Reference to the Trace used by this class.
  */
  private static final Trace TRACE = new Trace (VERSION_ID);
  
  /**
  Reference to the single instance of this class.
  */
  private static final AdapterRegistryFactory INSTANCE = new AdapterRegistryFactory();
  
  /**
  Private constructor for singleton pattern implementation
  */
  private AdapterRegistryFactory() {}
  
  /** Returns a reference to the single instance of AdapterRegistry.
  @return Reference to the AdapterRegistry instance.
  @see com.sap.aii.af.service.administration.impl.AdapterRegistryImpl*/
  public AdapterRegistry getAdapterRegistry() {
    // Signature text used only to tag the trace entry and exit records.
    final String SIGNATURE = "getAdapterRegistry()";
    TRACE.entering(SIGNATURE);
    // The registry comes from the implementation's own singleton; this factory keeps no reference
    // to it.
    AdapterRegistry result = AdapterRegistryImpl.getInstance();
    TRACE.exiting(SIGNATURE,result);
    return result;
  }
  
  /** Returns a static reference to the single instance of this class.
  @return Reference to the AdapterRegistryFactory instance.*/
  public static AdapterRegistryFactory getInstance() {
    final String SIGNATURE = "getInstance()";
    TRACE.entering(SIGNATURE);
    // Entry and exit are traced even though no work is done in between, so every call is visible
    // in the trace.
    TRACE.exiting(SIGNATURE,INSTANCE);
    return INSTANCE;
  }
  
}
