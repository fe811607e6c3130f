/*
 * Base for monitoring services whose lifecycle is driven by start and stop: start passes this
 * service to a new XIJ2EEComponentDirectorFactory and keeps the returned director, and stop
 * unregisters that director. Both fetch methods return null in this class.
 */
package com.sap.aii.utilxi.rtcheck.mx;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.rtcheck.mx.standard.ErrorSummary;
import com.sap.aii.utilxi.rtcheck.mx.standard.MonitoringRecord;

public abstract class DefaultMonitoringService
        implements XIJ2EEComponentService
{
    private XIJ2EEComponentDirector myDirector = null;
    public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW730EXT_05_REL/src/_utilxi_server_library_module/libm/api/com/sap/aii/utilxi/rtcheck/mx/DefaultMonitoringService.java#1 $";
    private static final Logger log = Logger.getLogger(com.sap.aii.utilxi.rtcheck.mx.DefaultMonitoringService.class.getName());

    public DefaultMonitoringService()
    {
        String SIGNATURE = "DefaultMonitoringService()";
        log.entering("DefaultMonitoringService()");

        log.exiting("DefaultMonitoringService()");
    }

    public MonitoringRecord[] fetchMonitoringRecords()
    {
        return null;
    }

    public ErrorSummary fetchErrorSummary()
    {
        return null;
    }

    public void start()
            throws Exception
    {
        String SIGNATURE = "start()";
        log.entering("start()");

        XIJ2EEComponentDirectorFactory factory = new XIJ2EEComponentDirectorFactory();
        this.myDirector = factory.create(this);

        log.debug("CCMSDataProvider registered at CCMS service.");
        log.exiting("start()");
    }

    public void stop()
            throws Exception
    {
        // Guarded because stop may be called when start never ran or failed before the director
        // was assigned; in that case stop does nothing.
        if (this.myDirector != null)
            this.myDirector.unregister();
    }
}
