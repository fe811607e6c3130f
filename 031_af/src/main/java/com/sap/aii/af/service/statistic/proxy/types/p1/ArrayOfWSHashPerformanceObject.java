/*
 * Serializable wrapper around a lazily created list of WSHashPerformanceObject, so its getter
 * never returns null.
 */
package com.sap.aii.af.service.statistic.proxy.types.p1;

import java.util.ArrayList;
import java.util.List;

/**
 * List of {@link WSHashPerformanceObject}.
 */
public class ArrayOfWSHashPerformanceObject implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    protected List<WSHashPerformanceObject> WSHashPerformanceObject;

    /**
     * Returns the live list rather than a copy; getWSData appends one element per accumulator to
     * it directly.
     */
    public List<WSHashPerformanceObject> getWSHashPerformanceObject() {
        if (WSHashPerformanceObject == null) {
            WSHashPerformanceObject = new ArrayList<WSHashPerformanceObject>();
        }
        return WSHashPerformanceObject;
    }
}
