package com.sap.aii.af.service.sld;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.impl.callback.MetaDataCallbackInterface;
import com.sap.aii.af.service.cpa.impl.schema.AdapterTypeMetaData;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.engine.frame.ApplicationServiceContext;

/**
 * Implementation of MetaDataCallbackInterface. Just calls SelfRegistration,
 * which registers/deregisters adapters with the SLD when adapter metadata
 * is added or removed.
 */
public class CPAAdapterMetadataCallbackImpl implements MetaDataCallbackInterface, AdapterFrameworkService {
  // Version String of this class
  public static final String VERSION_ID =
      "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/sld/CPAAdapterMetadataCallbackImpl.java#1 $";

  /**
   * The Trace object for this class
   */
  private static final Trace TRACE = new Trace(VERSION_ID);

  public CPAAdapterMetadataCallbackImpl() {
    //empty
  }

  /**
   * Registration work happens only in the metadata callbacks, so starting and stopping the service
   * hold no state.
   */
  public void startService(ApplicationServiceContext serviceContext) throws Exception {
    final String SIGNATURE = "startService(ApplicationServiceContext)";
    TRACE.entering( SIGNATURE, new Object[] { serviceContext } );
    // nothing to do here
    TRACE.exiting( SIGNATURE );
  }

  public void stopService() throws RuntimeException {
    final String SIGNATURE = "stopService()";
    TRACE.entering( SIGNATURE );
    // nothing to do here
    TRACE.exiting( SIGNATURE );
  }

  public String getServiceName() {
    return "CPA Adapter Metadata Callback";
  }

  /**
   * Implementation of MetaDataCallbackInterface#beforeMetadataRemove.
   * This callback method deregisters the adapter with the SLD.
   *
   * @param metadata meta data of the adapter
   */
  public void beforeMetadataRemove(AdapterTypeMetaData metadata) {
      final String SIGNATURE = "beforeMetadataRemove(AdapterTypeMetaData metadata)";
      TRACE.entering( SIGNATURE, new Object[] { metadata } );
      try {
         SelfRegistration s = new SelfRegistration();
         String adapter = metadata.getAdapterType();
         String adapterNS = metadata.getAdapterNamespace();
         // Deregistration is only staged here; the SLD is not updated until
         // updateRegistrationWithSLD runs below, so the two calls must stay in this order.
         s.deregisterAdapterWithSLD(adapter, adapterNS, "");
         /* Manually start the self registration to update registration with SLD */
         boolean success = s.updateRegistrationWithSLD();
         // A false result is only traced as a warning; the metadata removal still proceeds, since
         // this callback never throws.
         if ( success ) {
             TRACE.debugT(SIGNATURE, "Deregistered adapter {0}/{1} successful with SLD.", 
                     new Object[]{adapter, adapterNS});
         } else {
        	 TRACE.warningT(SIGNATURE, "Failed to deregister adapter {0}/{1} with SLD", 
        			new Object[]{adapter, adapterNS});
         }
      } catch (Exception e) {
          // Any exception, including one from a null metadata, is swallowed so that a failing SLD
          // never blocks removal of the adapter metadata.
          TRACE.catching (SIGNATURE,e);
          TRACE.warningT(SIGNATURE, "SLD deregistration of some adapter failed. " + 
          		"Try a manual registration via the AF SLD registration page.");
      }
      TRACE.exiting( SIGNATURE );
  }

  /**
   * Implementation of MetaDataCallbackInterface#metadataAdded.
   * This callback method registers the adapter with the SLD.
   *
   * @param metadata meta data of the adapter
   */
  public void metadataAdded(AdapterTypeMetaData metadata) {
	  final String SIGNATURE = "metadataAdded(AdapterTypeMetaData metadata)";
	  TRACE.entering( SIGNATURE, new Object[] { metadata } );
      try {
         SelfRegistration s = new SelfRegistration();
         String adapter = metadata.getAdapterType();
         String adapterNS = metadata.getAdapterNamespace();
         // Registration is staged first and pushed to the SLD by the following update call, in the
         // same order as on removal.
         s.enrichSAPAdapterAndRegisterWithSLD(adapter, adapterNS, "");
         /* Manually start the self registration to update registration with SLD */
         boolean success = s.updateRegistrationWithSLD();
         if ( success ) {
             TRACE.debugT(SIGNATURE, "Registered adapter {0}/{1} successful with SLD.", 
                     new Object[]{adapter, adapterNS});
         } else {
        	 TRACE.warningT(SIGNATURE, "Failed to register adapter {0}/{1} with SLD", 
        			new Object[]{adapter, adapterNS});
         }
      } catch (Exception e) {
          // Failures are traced and swallowed, so adding adapter metadata never fails because of
          // the SLD; recovery is a manual registration.
          TRACE.catching (SIGNATURE,e);
          TRACE.warningT(SIGNATURE, "SLD registration of some adapter failed. " + 
          		"Try a manual registration via the AF SLD registration page.");
      }
	  TRACE.exiting( SIGNATURE );
  }
}
