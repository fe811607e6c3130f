package com.sap.aii.af.monitor.impl;

import com.sap.aii.af.monitor.api.AdapterStatus;
import com.sap.aii.af.monitor.api.AdapterStatusData;
import com.sap.aii.af.monitor.api.ClientStatus;
import com.sap.aii.af.monitor.api.Status;
import com.sap.aii.af.service.trace.Trace;

import java.io.Serializable;

/**
 * ClientStatiusImpl implements the ClientStatusInterface and extends the AdapterStatus. <br>
 * Instances of this class are serializable to allow transport it via the cluster.
 */
public class ClientStatusImpl extends AdapterStatus implements ClientStatus, Serializable {

    public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/monitor/impl/ClientStatusImpl.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    private String name;
    private String namespace;
    private Status generalStatus;
    private boolean wasRegistered;

    /**
     * Constructs the ClientStatusImpl with the given parameters. <br>
     * 
     * @param name
     *            name of the client / MDB
     * @param namespace
     *            namespace for the within the current application
     * @param wasRegistered
     *            true if the client did a register for getting status
     * @param adapterStatusData
     *            array of AdapterStatusData for the current client / MDB
     */
    public ClientStatusImpl(String name, String namespace, boolean wasRegistered,
            AdapterStatusData[] adapterStatusData) {
        super(adapterStatusData);
        final String SIGNATURE = "ClientStatusImpl(String name, String namespace, "
                + "boolean wasRegistered, AdapterStatusData[] adapterStatusData)";
        TRACE.entering(SIGNATURE, new Object[] { adapterStatusData });

        this.name = name;
        this.namespace = namespace;
        this.wasRegistered = wasRegistered;
        // getStatusData() comes from the superclass, so this relies on super(adapterStatusData)
        // having run first. The general status is the highest Status by compareTo over all
        // entries. It stays None when the array is empty or every entry is None, and the next step
        // maps that to Unknown, so getGeneralStatus never returns None.
        this.generalStatus = calculateGeneralStatus(this.getStatusData());
        // If there is no Status, the General is unknown
        if (generalStatus == Status.None) {
            generalStatus = Status.Unknown;
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * @return name of client
     */
    public String getName() {
        final String SIGNATURE = "getName()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, name);
        return name;
    }

    /**
     * @return namespace for this client
     */
    public String getNamespace() {
        final String SIGNATURE = "getNamespace()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, namespace);
        return namespace;
    }

    /**
     * @return true if app/client registered for getting Status
     */
    public boolean wasRegistered() {
        final String SIGNATURE = "wasRegistered()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, new Boolean(wasRegistered));
        return wasRegistered;
    }

    /**
     * @return Worst Status over all managed applications.
     */
    public Status getGeneralStatus() {
        final String SIGNATURE = "getGeneralStatus()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, generalStatus);
        return generalStatus;
    }

    /**
     * Helper to calculate the General status from all managed Application / status pairs.
     */
    private Status calculateGeneralStatus(final AdapterStatusData[] statusData) {

        // Start at None so that any status ordered above None replaces it. On ties the first entry
        // found is kept.
        Status result = Status.None;

        for (int i = 0; i < statusData.length; i++) {
            // A null array, a null entry or an entry whose getStatus() is null throws
            // NullPointerException out of the constructor.
            if (statusData[i].getStatus().compareTo(result) > 0) {
                result = statusData[i].getStatus();
            }
        }

        return result;
    }
}
