package com.sap.aii.af.service.monitor.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.monitor.api.AdapterStatus;
import com.sap.aii.af.service.monitor.api.AdapterStatusData;
import com.sap.aii.af.service.monitor.api.Status;

/**
 * Handles errors for the Adapter Monitoring Framework.
 */
public class Errorhandling {

    private static final String VERSION_ID =
        "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/monitor/impl/Errorhandling.java#1 $";

    // Trace support
    private static final Trace TRACE = 
        new Trace(VERSION_ID);

    /**
     * Creates a ClusterNodeStatus containing a ClientStatus with the
     * exception message.
     * 
     * @param name
     *            name of the node and the client
     * @param e
     *            Exception
     * @return ClusterNodeStatusImpl
     */
    public static ClusterNodeStatusImpl getClusterNodeStatusForException(String name, 
                                                                         Exception e) {
        final String SIGNATURE = "getClusterNodeStatusForException(String name, Exception e)";
        TRACE.entering(SIGNATURE, 
                       new Object[] {name, e});
        // The same name is used for the status entry, the client and the node. The error therefore
        // appears under a node named after the client.
        AdapterStatus res = getAdapterStatusForException(name, e);
        // The client holds the status data of the single entry built from the exception, under the
        // fixed name "AdapterMonitoringError".
        ClientStatusImpl csi = new ClientStatusImpl(name, 
                                                    "AdapterMonitoringError", 
                                                    true, 
                                                    res.getStatusData());
        ClusterNodeStatusImpl retVal = new ClusterNodeStatusImpl(name);
        retVal.addClientStatus(csi);
        TRACE.exiting(SIGNATURE, 
                      retVal);
        return retVal;
    }

    /**
     * Creates an AdapterStatus describing the exception together with the given
     * client name.
     * 
     * @param name
     *            name of the client
     * @param e
     *            Exception
     * @return AdapterStatus
     */
    public static AdapterStatus getAdapterStatusForException(String name, 
                                                             Exception e) {
        final String SIGNATURE = "getAdapterStatusForException(String name, Exception e)";
        TRACE.entering(SIGNATURE, 
                       new Object[] {e});
        // Exceptions are always reported as Warning, with e.toString() as the text. That text
        // holds the class name and the message. e must not be null, because toString is called on
        // it.
        AdapterStatusData asd = new AdapterStatusData(name, 
                                                      Status.Warning, 
                                                      e.toString(), 
                                                      null);
        // The status always holds exactly one entry.
        AdapterStatusData[] array = new AdapterStatusData[1];
        array[0] = asd;
        AdapterStatus retVal = new AdapterStatus(array);
        TRACE.exiting(SIGNATURE, 
                      retVal);
        return retVal;
    }

}
