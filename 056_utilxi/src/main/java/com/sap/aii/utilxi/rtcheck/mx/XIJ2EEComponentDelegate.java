package com.sap.aii.utilxi.rtcheck.mx;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.rtcheck.mx.standard.ErrorSummary;
import com.sap.aii.utilxi.rtcheck.mx.standard.MonitoringRecord;

/**
 * Passes requests on to the Service Provider.
 */
public class XIJ2EEComponentDelegate {

    /**
     * The logger instance for this class.
     *
     */
    private static Logger _log = Logger.getLogger(XIJ2EEComponentDelegate.class.getName());

    /**
     * Instance of the XIJ2EEComponentService provided by the Service Provider.
     */
    private XIJ2EEComponentService _service;

    /**
     * Constructor
     * 
     * @param service - instance of XIJ2EEComponentService 
     */
    public XIJ2EEComponentDelegate(XIJ2EEComponentService service) {
        super();
        _service = service;
    }

    /**
     * Fetch the monitoring records from the Service Provider.
     * 
     * @return the monitoring records of the Service Provider
     */
    public MonitoringRecord[] fetchMonitoringRecords() {
        // Fails if the service passed to the constructor was null.
        _log.debug(_service.toString());
        return _service.fetchMonitoringRecords();
    }

    /**
     * Forwards to the service without any caching.
     */
    public ErrorSummary fetchErrorSummary() {
        _log.debug(_service.toString());
        return _service.fetchErrorSummary();
    }
}
