package com.sap.aii.af.service.monitor.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.monitor.api.AdapterStatus;
import com.sap.aii.af.service.monitor.api.AdapterStatusData;
import com.sap.aii.af.service.monitor.api.ClientStatus;
import com.sap.aii.af.service.monitor.api.Status;
import com.sap.tc.logging.Severity;

import java.io.Serializable;

/**
 * This class stores status and state information of a client.
 */


public class ClientStatusImpl extends AdapterStatus
implements ClientStatus, Serializable {

    private final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/monitor/impl/ClientStatusImpl.java#1 $";

    private final static Trace TRACE = new Trace(VERSION_ID);

    private String name;

    private String namespace;

    private Status generalStatus;

    private boolean wasRegistered;


    public ClientStatusImpl(String name,
                            String namespace,
                            boolean wasRegistered,
                            AdapterStatusData[] adapterStatusData) {
        super(adapterStatusData);
        final String SIGNATURE =
            "ClientStatusImpl(String name, String namespace, boolean wasRegistered, AdapterStatusData[] adapterStatusData)";
        if ( TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { adapterStatusData });
        }
        this.name = name;
        this.namespace = namespace;
        this.wasRegistered = wasRegistered;
        // The general status is computed once, here, from the status data, so later changes to
        // that data do not change it.
        generalStatus = calculateGeneralStatus(getStatusData());
        // None means there were no entries, or none ranked above None. It is reported as Unknown,
        // so getGeneralStatus never returns None.
        if (generalStatus == Status.None) {
            generalStatus = Status.Unknown;
        }
        if ( TRACE.beLogged(Severity.PATH)) {
            TRACE.exiting(SIGNATURE);
        }
    }

    /**
     * Returns the name of the client.
     *
     * @return the name of the client
     */
    public String getName() {
        final String SIGNATURE = "getName()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE,name);
        return name;
    }

   /**
     * Returns the namespace of the client.
     *
     * @return the namespace of the client
     */
     public String getNamespace() {
        final String SIGNATURE = "getNamespace()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE,namespace);
        return namespace;
    }

    /**
     * Returns whether the client was registered at the time where the status
     * information was retrieved. If a client was not registered its
     * adapter channels haven't been fully initialized.
     *
     * @return true if the client was registered at the time where the status
     *         information was retrieved, false otherwise
     */

    public boolean wasRegistered() {
        final String SIGNATURE = "wasRegistered()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE,new Boolean(wasRegistered));
        return wasRegistered;
    }



    /**
     * Return a general status, which is computed from all status of the
     * <code>AdapterStatusData</code> objects.
     * This is also used as general status of a <code>ClientStatus</code> object.
     *
     * @return The general status as <code>Status</code>
     */
    public Status getGeneralStatus() {
        final String SIGNATURE = "getGeneralStatus()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE,generalStatus);
        return generalStatus;
    }



    /**
     * Returns the highest status by Status.compareTo, starting from None. Only a strictly higher
     * status replaces the current one, and an empty array yields None. A null array or a null
     * element throws NullPointerException.
     */
    private Status calculateGeneralStatus(AdapterStatusData[] statusData) {
        Status result = Status.None;

        for (int i = 0; i < statusData.length; ++i) {
            if (statusData[i].getStatus().compareTo(result) > 0) {
                result = statusData[i].getStatus();
            }
        }
        return result;
    }
}
