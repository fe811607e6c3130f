/*
 * Serializable wrapper around a lazily created list of WSMeasuringPoint, so its getter never
 * returns null.
 */
package com.sap.aii.af.service.statistic.proxy.types.p1;

import java.util.ArrayList;
import java.util.List;

/**
 * List of {@link WSMeasuringPoint}.
 */
public class ArrayOfWSMeasuringPoint implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    protected List<WSMeasuringPoint> WSMeasuringPoint;

    /**
     * Returns the live list rather than a copy; getWSData appends measuring points to it directly.
     */
    public List<WSMeasuringPoint> getWSMeasuringPoint() {
        if (WSMeasuringPoint == null) {
            WSMeasuringPoint = new ArrayList<WSMeasuringPoint>();
        }
        return WSMeasuringPoint;
    }
}
