package com.sap.aii.adapter.sftp.ra.rar.jca;

import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManager;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManagerFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContext;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContextFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;

/**
 * Static class that serves to update the adapter status.
 * 
 */
public class AdapterMonitoring {
  /** Version identifier. */
  public static final String VERSION_ID = "com.sap.aii.adapter.sftp.ra.rar.jca.AdapterMonitoring";

  /* Trace utility. */
  private static final XITrace TRACE = new XITrace(VERSION_ID);

  /**
   * Static methods that reports the status of the adapter.
   * 
   * @param xiConfiguration configuration providing adapter namespace and type
   * @param channelDirection <tt>ChannelDirection</tt>
   * @param status status of the adapter
   * @param message log message
   * @param parameters parameters for the log message
   */
  public synchronized static void updateAdapterStatus(XIConfiguration xiConfiguration, ChannelDirection channelDirection,
                                                      ProcessState status, String message, Object[] parameters) {
    // Used only as the trace label; the text is not checked against the real parameter list.
    final String SIGNATURE = "updateAdapterStatus( adapterNS, adapterName, channelDirection, status, message)";

    TRACE.entering(SIGNATURE, new Object[] { xiConfiguration, channelDirection, status, parameters });

    // Namespace and type come from the configuration, not from a channel, so the status is
    // reported for the adapter as a whole.
    String adapterNS = xiConfiguration.getAdapterNamespace();
    String adapterName = xiConfiguration.getAdapterType();

    TRACE.debugT(SIGNATURE, "updateAdapterStatus({0}, {1}, {2}, {3}, {4})", new Object[] { adapterNS, adapterName,
        channelDirection, status, message });

    // A new process context with an empty parameter set is built on every call, carrying no
    // channel or message details.
    MonitoringManager mgr = MonitoringManagerFactory.getInstance().getMonitoringManager();

    ProcessContext processContext = ProcessContextFactory.getInstance().createProcessContext(
        ProcessContextFactory.getParamSet());

    // The method is synchronized on the class, so concurrent callers report one at a time.
    mgr.reportProcessStatus(adapterNS, adapterName, channelDirection, status, message, parameters, processContext);
    TRACE.exiting(SIGNATURE);
  }
}
