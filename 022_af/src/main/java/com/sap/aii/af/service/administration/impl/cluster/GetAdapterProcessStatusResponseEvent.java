/*
 * Carries one cluster node's answer to an adapter process status request: the node's name and the
 * process status array it reported. Both values are stored as given and returned unchanged, and
 * getEventName always returns the fixed EVENT_NAME.
 */
package com.sap.aii.af.service.administration.impl.cluster;

import com.sap.aii.af.service.administration.monitoring.ProcessStatus;
import com.sap.aii.af.service.event.api.Event;

public class GetAdapterProcessStatusResponseEvent implements Event
{
   private ProcessStatus[] processStatus_;
   private String nodeName_;
   public static final String EVENT_NAME = "com.sap.aii.af.service.administration.impl.cluster.GetAdapterProcessStatusResponseEvent";

   public GetAdapterProcessStatusResponseEvent (ProcessStatus[] processStatus, String nodeName)
   { processStatus_ = processStatus;
     nodeName_ = nodeName;
   }

   public String getEventName() { return EVENT_NAME; }

   public ProcessStatus[] getProcessStatus ()
   { return processStatus_; }

   public String getNodeName()
   { return nodeName_; }
   
}
