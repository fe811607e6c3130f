/*
 * Serializable wrapper around a lazily created list of WSHashObject, so its getter never returns
 * null.
 */
package com.sap.aii.af.service.statistic.proxy.types.p1;

import java.util.ArrayList;
import java.util.List;

/**
 * List of {@link WSHashObject}.
 */
public class ArrayOfWSHashObject implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    protected List<WSHashObject> WSHashObject;

    /**
     * Returns the live list rather than a copy; getWSData adds to it directly.
     */
    public List<WSHashObject> getWSHashObject() {
        if (WSHashObject == null) {
            WSHashObject = new ArrayList<WSHashObject>();
        }
        return WSHashObject;
    }
}
