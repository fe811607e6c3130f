/*
 * Sends an adapter-wide status report to the adapter framework's monitoring manager. The adapter
 * is identified by namespace and type read from the given configuration rather than from a
 * channel. The call is traced at debug level before reporting, and the report carries a null
 * process context, so it is bound to no channel or message.
 */
package com.sap.aii.adapter.as2.ra.jca;

import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManager;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManagerFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;

public class AdapterMonitoring
{
   public static final String VERSION_ID = "com.sap.aii.adapter.as2.ra.jca.AdapterMonitoring";
   private static final XITrace TRACE = new XITrace(VERSION_ID);

   /**
    * Synchronized on the class, so concurrent status reports run one at a time. The variables are
    * handed on unchanged as the message parameters, and xiConfiguration is dereferenced without a
    * check, so it must not be null.
    */
   public static synchronized void updateAdapterStatus(XIConfiguration xiConfiguration, ChannelDirection channelDirection,
                                                       ProcessState status, String message, Object... variables)
   {
      final String SIGNATURE = "updateAdapterStatus( adapterNS, adapterName, channelDirection, status, message)";
      String adapterNs = xiConfiguration.getAdapterNamespace();
      String adapterType = xiConfiguration.getAdapterType();
      TRACE.debugT(SIGNATURE, "updateAdapterStatus({0}, {1}, {2}, {3}, {4})",
                   new Object[]
         {
            adapterNs, adapterType, channelDirection, status, message
         });
      MonitoringManager monitoringManager = MonitoringManagerFactory.getInstance().getMonitoringManager();
      monitoringManager.reportProcessStatus(adapterNs, adapterType, channelDirection, status, message, variables, null);
   }
}
