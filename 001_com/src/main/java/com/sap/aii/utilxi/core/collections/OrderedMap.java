package com.sap.aii.utilxi.core.collections;

import java.util.Map;

/**
 * A map whose members always stay in the order they were put in. The map
 * itself is {@link com.sap.aii.utilxi.misc.api.OrderedMap}, which this class
 * makes available in the collections package.
 */
public class OrderedMap extends com.sap.aii.utilxi.misc.api.OrderedMap {

    /**
     * A fixed serialVersionUID keeps serialized forms readable across builds of this class.
     */
    private static final long serialVersionUID = 42L;

    /**
     * Creates a new empty map whose members always will be in order.
     */
    public OrderedMap() {
        // All behaviour, including keeping the order, comes from the superclass. This class adds
        // only constructors.
        super();
    }

    /**
     * Creates a new empty map whose members always will be in order.
     * @param initialCapacity initial capacity of the map.
     */
    public OrderedMap(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * Creates a new ordered map from an existing 'map'.
     * @param contents the 'map' to be converted into an ordered map.
     */
    public OrderedMap(Map contents) {
        super(contents);
    }
}
