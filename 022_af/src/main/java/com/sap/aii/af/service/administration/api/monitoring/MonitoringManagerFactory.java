/*
 * Serves one factory object, created once when the class loads, and through it the monitoring
 * manager taken from MonitoringManagerImpl.getInstance(). Both getters wrap their lookup in
 * matching entering and exiting trace calls. Callers first call getInstance() and then
 * getMonitoringManager().
 */
package com.sap.aii.af.service.administration.api.monitoring;

import com.sap.aii.af.service.administration.impl.MonitoringManagerImpl;
import com.sap.aii.af.service.trace.Trace;

/**
 * Factory for MonitoringManager.
 */
public class MonitoringManagerFactory {

    /** The version id. */
    private static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/api/monitoring/MonitoringManagerFactory.java#1 $";

    /** Standard trace instance. */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /** The singleton instance. */
    private static final MonitoringManagerFactory INSTANCE = new MonitoringManagerFactory();

    /**
     * Constructs a new Factory.
     */
    private MonitoringManagerFactory() {

    }

    /**
     * Returns the MonitoringManager.
     * 
     * @return MonitoringManager
     */
    public MonitoringManager getMonitoringManager() {

        final String SIGNATURE = "getMonitoringManager()";
        TRACE.entering(SIGNATURE);

        // Each call hands the lookup to MonitoringManagerImpl.getInstance(), and the factory keeps
        // no manager reference of its own.
        final MonitoringManager result = MonitoringManagerImpl.getInstance();

        TRACE.exiting(SIGNATURE, result);
        return result;
    }

    /**
     * Gets the singleton instance.
     * 
     * @return MonitoringManagerFactory
     */
    public static MonitoringManagerFactory getInstance() {

        final String SIGNATURE = "getInstance()";
        TRACE.entering(SIGNATURE);

        // INSTANCE is assigned during static initialization, so it is already set when this runs.
        TRACE.exiting(SIGNATURE, INSTANCE);

        return INSTANCE;
    }
}
