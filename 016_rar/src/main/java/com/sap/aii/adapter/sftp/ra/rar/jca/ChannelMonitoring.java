package com.sap.aii.adapter.sftp.ra.rar.jca;

import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManager;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManagerFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContext;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContextFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.engine.interfaces.messaging.api.Message;

/**
 * Reports the process status of channels to the monitoring manager.
 * 
 */
public class ChannelMonitoring {

  /** Trace utility. */
  private static final XITrace TRACE = new XITrace(ChannelMonitoring.class.getName());

  /**
   * Reports process status.
   * 
   * @param channel the Channel
   * @param processState the status
   * @param xiMessage the related message, may be null
   * @param message the log message
   * @param messageParameters the parameters for the log message
   */
  public static void reportProcessStatus(Channel channel, ProcessState processState, Message xiMessage, String message,
                                         Object[] messageParameters) {
    // Used only as the trace label.
    final String SIGNATURE = "reportProcessStatus(Channel, ProcessState, Message, String, Object[])";
    TRACE.entering(SIGNATURE);

    // A null message is allowed; it only adds a trace entry and is passed on as null.
    if (xiMessage == null) { // called without message param
      TRACE.debugT(SIGNATURE, "Called without message."); //$NON-NLS-1$
    }

    // An outbound channel maps to RECEIVER, and every other direction maps to SENDER.
    ChannelDirection cDir = getDirection(channel);

    // get Binding
    Binding binding;
    // A failed binding lookup must not stop the status report, so it is traced and the binding set
    // to null.
    try {
      binding = CPAFactory.getInstance().getLookupManager().getBindingByChannelId(channel.getObjectId());
    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
      TRACE.warningT(SIGNATURE, "Cannot find binding for channel " + channel.getChannelName() + "("
          + channel.getObjectId() + ")");
      // With a null binding, the interface and party fields of the context are null.
      binding = null; // just report partial information
    }

    ProcessContext processContext = getProcessContext(channel, binding, xiMessage);

    MonitoringManager mgr = MonitoringManagerFactory.getInstance().getMonitoringManager();

    mgr.reportProcessStatus(channel.getAdapterNamespace(), channel.getAdapterType(), cDir, processState, message,
        messageParameters, processContext);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Reports process status.
   * 
   * @param channel the Channel
   * @param processState the status
   * @param message the log message
   * @param messageParameters the parameters for the log message
   */
  public static void reportProcessStatus(Channel channel, ProcessState processState, String message,
                                         Object[] messageParameters) {
    final String SIGNATURE = "reportProcessStatus(Channel, ProcessState, String, Object[])";
    TRACE.entering(SIGNATURE);

    // Delegates with a null message, so the context carries no message.
    reportProcessStatus(channel, processState, null, message, messageParameters);

    TRACE.exiting(SIGNATURE);
  }

  // utility methods

  /**
   * Gets the channel direction of the <tt>channel</tt>.
   * 
   * @param channel the Channel
   * @return the direction as <tt>ChannelDirection</tt>
   */
  private static ChannelDirection getDirection(Channel channel) {
    // Compares OUTBOUND to the channel direction, so a null direction gives SENDER instead of
    // throwing.
    return Direction.OUTBOUND.equals(channel.getDirection()) ? ChannelDirection.RECEIVER : ChannelDirection.SENDER;
  }

  /**
   * Builds the process context from channel, binding and message.
   * 
   * @param cpaChannel the Channel
   * @param cpaBinding the binding of the channel, may be null
   * @param xiMessage the related message, may be null
   * @return the process context
   */
  private static ProcessContext getProcessContext(Channel cpaChannel, Binding cpaBinding, Message xiMessage) {
    final String SIGNATURE = "getProcessContext(Channel, Binding, Message)";
    TRACE.entering(SIGNATURE);

    // Every binding-derived field goes through a null check, because the binding may be null after
    // a failed lookup.
    ProcessContext ctx = ProcessContextFactory.getInstance().createProcessContext(
        ProcessContextFactory.getParamSet()
            .channel(cpaChannel)
            .interfaceName(cpaBinding != null ? cpaBinding.getActionName() : null)
            .interfaceNamespace(cpaBinding != null ? cpaBinding.getActionNamespace() : null)
            .receiverParty(cpaBinding != null ? cpaBinding.getToParty() : null)
            .receiverService(cpaBinding != null ? cpaBinding.getToService() : null)
            .senderParty(cpaBinding != null ? cpaBinding.getFromParty() : null)
            .senderService(cpaBinding != null ? cpaBinding.getFromService() : null)
            .message(xiMessage));

    TRACE.exiting(SIGNATURE);
    return ctx;
  }
}
