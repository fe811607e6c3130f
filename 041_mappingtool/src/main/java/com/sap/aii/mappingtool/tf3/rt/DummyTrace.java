/*
 * Trace that discards info, warning and debug messages; Context.getTrace returns one when no trace
 * parameter is set.
 */
package com.sap.aii.mappingtool.tf3.rt;

import com.sap.aii.mapping.api.AbstractTrace;

public class DummyTrace extends AbstractTrace {

    public synchronized void addInfo(String message) {
    }

    public synchronized void addWarning(String message) {
    }
    
    public synchronized void addDebugMessage(String message) {
    }
}
