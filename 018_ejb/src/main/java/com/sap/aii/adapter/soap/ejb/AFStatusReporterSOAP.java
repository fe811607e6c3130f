/*
 * Reports adapter processing status on two paths. The two- and three-argument report overloads
 * send a process state to the monitoring manager, using the channel direction and process context
 * fixed once in the constructor. The Object[] overload instead unpacks positional message fields
 * and forwards them to the PMI status agent. The constructor maps an inbound channel to SENDER and
 * any other direction to RECEIVER; with no channel, it uses SENDER and a context that carries no
 * channel.
 */
package com.sap.aii.adapter.soap.ejb;

import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.srt.StatusReporter;
import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManager;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManagerFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContext;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContextFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.pmi.PMI;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;

public class AFStatusReporterSOAP
  implements StatusReporter
{
  /** Version info for problem analysis. */
  public static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_soap_application_ejb_module/ejbm/api/com/sap/aii/adapter/soap/ejb/AFStatusReporterSOAP.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);
  /**
   * The channel, direction, context and monitor are set only in the constructor and read by the
   * report overloads.
   */
  private Channel channel;
  private ChannelDirection direction;
  private ProcessContext context;
  private MonitoringManager monitor;
  static final String SIGNATURE = "report(int, Object[])";
  
  public AFStatusReporterSOAP()
  {
    // Passing null takes the no-channel branch, so reports go out as SENDER with a context built
    // from an empty parameter set.
    this(null);
  }
  
  public AFStatusReporterSOAP(Channel channel) {
    this.channel = channel;
    
    this.monitor = MonitoringManagerFactory.getInstance().getMonitoringManager();
    if (channel != null) {
      // Only Direction.INBOUND yields SENDER; every other direction value yields RECEIVER.
      this.direction = (channel.getDirection() == Direction.INBOUND ? 
        ChannelDirection.SENDER : 
        ChannelDirection.RECEIVER);
      this.context = ProcessContextFactory.getInstance().createProcessContext(
        ProcessContextFactory.getParamSet().channel(channel));
    } else {
      this.direction = ChannelDirection.SENDER;
      this.context = ProcessContextFactory.getInstance().createProcessContext(
        ProcessContextFactory.getParamSet());
    }
  }
  
  /**
   * params is positional: 0 message id, 1 a MessageDirection constant name, 2 text, then 3 from
   * party, 4 to party, 5 from service, 6 to service, 7 interface name and 8 interface namespace. A
   * list that fails isvalid is traced and dropped without an exception.
   */
  public void report(int status, Object[] params)
  {
    if (!isvalid(params)) {
      TRACE.warningT("report(int, Object[])", "no valid parameter list");
      return;
    }
    

    // This line runs outside the try, so an IllegalArgumentException from valueOf on an unknown
    // direction name reaches the caller.
    MessageKey mid = new MessageKey((String)params[0], MessageDirection.valueOf((String)params[1]));
    String text = (String)params[2];
    String fromParty = (String)params[3];
    String toParty = (String)params[4];
    String fromService = (String)params[5];
    String toService = (String)params[6];
    String interfaceName = (String)params[7];
    String interfaceNamespace = (String)params[8];
    // Only status 1 also passes the text as the error. For example, status 0 or 2 sends the text
    // with a null error.
    String error = status == 1 ? text : null;
    // Any exception from the agent is traced and swallowed, so the caller always returns normally
    // from this block.
    try {
      PMI.invokeAFStatusAgent(mid, text, null, null, error, "SOAP", fromParty, toParty, fromService, toService, interfaceName, interfaceNamespace, null, null);
    }
    catch (Exception e) {
      TRACE.warningT("report(int, Object[])", ModuleCategories.SAP_MODULE_ROOT, "Failed to invoke the PMI status agent");
      TRACE.catching("report(int, Object[])", e);
    }
  }
  



  /**
   * Needs at least 9 elements, and any beyond 9 are ignored. Elements 0 and 1 must be non-null
   * Strings, while 2 to 8 may be null or String.
   */
  protected boolean isvalid(Object[] params)
  {
    return (params != null) && (params.length >= 9) && ((params[0] instanceof String)) && ((params[1] instanceof String)) && ((params[2] == null) || ((params[2] instanceof String))) && ((params[3] == null) || ((params[3] instanceof String))) && ((params[4] == null) || ((params[4] instanceof String))) && ((params[5] == null) || ((params[5] instanceof String))) && ((params[6] == null) || ((params[6] instanceof String))) && ((params[7] == null) || ((params[7] instanceof String))) && ((params[8] == null) || ((params[8] instanceof String)));
  }
  



  public void report(int status, String text)
  {
    this.monitor.reportProcessStatus(
      "http://sap.com/xi/XI/System", 
      "SOAP", 
      this.direction, 
      translateState(status), 
      text, this.context);
  }
  



  public void report(int status, String text, Object[] params)
  {
    this.monitor.reportProcessStatus(
      "http://sap.com/xi/XI/System", 
      "SOAP", 
      this.direction, 
      translateState(status), 
      text, params, this.context);
  }
  



  /**
   * Only 0 maps to OK. Any other value, for example 1, 2 or -1, maps to FATAL.
   */
  private ProcessState translateState(int status)
  {
    return status == 0 ? ProcessState.OK : ProcessState.FATAL;
  }
}
