package com.sap.aii.utilxi.core.collections;

import java.util.Set;

/**
 * A map from keys to sets of values. The map itself is
 * {@link com.sap.aii.utilxi.misc.api.MapSet}, which this class makes available
 * in the collections package with the key and value types.
 *
 * @param <K> key type
 * @param <V> value type
 */
public class MapSet<K, V> extends com.sap.aii.utilxi.misc.api.MapSet {

    private static final long serialVersionUID = 42L;

    /**
     * Creates an empty map set.
     */
    public MapSet() {
        super();
    }

    /**
     * Creates an empty map set whose map is of the given class.
     * @param mapClass a Map class with a public no-argument constructor
     */
    public MapSet(Class mapClass) {
        super(mapClass);
    }

    /**
     * Returns the values of a key.
     * @param key the key
     * @return the set of values, or null if the key has none
     */
    @SuppressWarnings("unchecked")
    public Set<V> get(Object key) {
        // Narrows the superclass result to Set<V> without checking the element types.
        return super.get(key);
    }

    /**
     * @return the keys
     */
    @SuppressWarnings("unchecked")
    public Set<K> keySet() {
        // The keys are narrowed to Set<K> the same way, unchecked.
        return super.keySet();
    }
}
