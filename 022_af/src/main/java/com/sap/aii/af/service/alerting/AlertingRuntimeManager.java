/*
 * Starts and stops alerting for the adapter framework. On start it initializes Alert and, only
 * when alerting is then active, takes one JCO client and releases it at once so that Connection
 * builds its client pool, then sets the MDT URL. On stop it clears the MDT URL and removes that
 * pool, whether or not startup ever created them.
 */
package com.sap.aii.af.service.alerting;

import com.sap.engine.messaging.impl.util.Trace;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.mw.jco.JCO;

/**
 * AlertingRuntimeManager starts the Alerting service.<br>
 *
 *
 * @see AdapterFrameworkService
 */
public class AlertingRuntimeManager implements AdapterFrameworkService {

   /**
    * Version identifier for this Class.
    */
   public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/alerting/AlertingRuntimeManager.java#1 $";

   /**
    * Trace keyed by VERSION_ID, used for the entering, exiting and debug output of both lifecycle
    * methods.
    */
   private static final Trace TRACE = new Trace(VERSION_ID);

   /**
    * This init method initializes the Alerting from the service properties.
    *
    * @param serviceContext ApplicationServiceContext
    */
   public void startService(ApplicationServiceContext serviceContext)
      throws Exception {
      final String SIGNATURE = "startService(ApplicationServiceContext)";
      TRACE.entering(SIGNATURE, new Object[] { serviceContext });

      TRACE.debugT(SIGNATURE, "initialize alerting from service properties...");
      // Must run before the isActive test below, which decides whether the rest of startup
      // happens.
      Alert.initialize();
      TRACE.debugT(SIGNATURE, "alerting has been initialized...");

      if (Alert.isActive()) {

         TRACE.debugT(SIGNATURE, "* alerting is   A C T I V E   *");

         TRACE.debugT(SIGNATURE, "try to create JCO pool...");

         // The client itself is not used; the call matters because it creates the pool when none
         // exists, and the client goes straight back to the pool.
         final JCO.Client jcoClient =
            Connection.newJcoClientForCentralMonitoringServer();
         JCO.releaseClient(jcoClient);

         TRACE.debugT(SIGNATURE, "...JCO pool has been created");

         TRACE.debugT(SIGNATURE, "try to set mdtUrl...");
         // Set only on the active path, while stopService clears it unconditionally.
         Alert.setMDTUrl();
         TRACE.debugT(SIGNATURE,
                      "...mdtUrl has been set to "
                      + Alert.getMDTUrl("").toString());

      } else {
         TRACE.debugT(SIGNATURE, "*! alerting is   I N A C T I V E   !*");
      }

      TRACE.exiting(SIGNATURE);
   }

   /**
    * @throws RuntimeException if stopping the service failed
    */
   public void stopService() throws RuntimeException {

      final String SIGNATURE = "stopService()";
      TRACE.entering(SIGNATURE);
      // Clears the URL first, then drops the pool named in Connection.
      Alert.clearMDTUrl();
      Connection.removeJCOpool();
      TRACE.exiting(SIGNATURE);
   }

   /**
    * @return String name of the service
    */
   public String getServiceName() {

      // Fixed display name, independent of whether alerting is active.
      return "Alerting Runtime Manager";
   }

}
