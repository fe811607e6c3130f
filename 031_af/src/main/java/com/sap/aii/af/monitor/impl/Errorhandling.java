/*
 * Turns an exception into monitoring status objects. A single Warning entry carries the
 * exception's toString text and the given name. That entry is returned either as an AdapterStatus
 * or, in a cluster node status of that name, as its only client status.
 */
package com.sap.aii.af.monitor.impl;

import com.sap.aii.af.monitor.api.AdapterStatus;
import com.sap.aii.af.monitor.api.AdapterStatusData;
import com.sap.aii.af.monitor.api.Status;
import com.sap.aii.af.service.trace.Trace;

public class Errorhandling
{
  public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/monitor/impl/Errorhandling.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  public static ClusterNodeStatusImpl getClusterNodeStatusForException(
    String name, Exception e)
  {
    String SIGNATURE = "getClusterNodeStatusForException(String name, Exception e)";
    TRACE.entering(SIGNATURE, new Object[]
      { name, e });

    AdapterStatus client = getAdapterStatusForException(name, e);
    
    // Reuses the status data built by getAdapterStatusForException and labels this client status
    // with the fixed name "AdapterMonitoringError".
    ClientStatusImpl csi = new ClientStatusImpl(
      name, 
      "AdapterMonitoringError", 
      true, 
      client.getStatusData());       
    
    ClusterNodeStatusImpl node = new ClusterNodeStatusImpl(name);
    node.addClientStatus(csi);
    TRACE.exiting(SIGNATURE, node);
    return node;
  }

  public static AdapterStatus getAdapterStatusForException(String name, Exception e)
  {
    String SIGNATURE = "getAdapterStatusForException(String name, Exception e)";
    TRACE.entering(SIGNATURE, new Object[]
      { e });

    // The message is e.toString(), for example "java.io.IOException: timeout". A null exception
    // throws NullPointerException here.
    AdapterStatusData data = 
        new AdapterStatusData(name, Status.Warning, e.toString(), null);
    AdapterStatusData[] dataArray = new AdapterStatusData[1];
    dataArray[0] = data;

    AdapterStatus client = new AdapterStatus(dataArray);
    TRACE.exiting(SIGNATURE, client);
    return client;
  }
}
