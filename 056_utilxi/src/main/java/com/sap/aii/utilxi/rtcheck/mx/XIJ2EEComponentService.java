package com.sap.aii.utilxi.rtcheck.mx;

import com.sap.aii.utilxi.rtcheck.mx.standard.ErrorSummary;
import com.sap.aii.utilxi.rtcheck.mx.standard.MonitoringRecord;

/**
 * Implemented by the service provider; either fetch method may return null, and the component then
 * falls back to the other one or to an empty set of records.
 */
public interface XIJ2EEComponentService {

    /**
     * Get the MonitoringRecords from the Service Provider
     */
    MonitoringRecord[] fetchMonitoringRecords();

    /**
     * Get the ErrorSummary from the Service Provider
     */
    ErrorSummary fetchErrorSummary();
}
