package com.sap.aii.utilxi.core.collections;

import java.util.HashMap;
import java.util.Map;

/**
 * A map in which every value belongs to one key only, so the key of a value
 * can be looked up as well ({@link #getKey(Object)}). Putting a value that
 * another key holds moves it to the new key.
 */
public class BijectiveMap extends HashMap {

    private static final long serialVersionUID = 42L;

    /** value -> key */
    private final HashMap inverse = new HashMap();

    public Object put(Object key, Object value) {
        // If another key holds the value, that key leaves the map first, so the value keeps a
        // single key.
        Object oldKey = inverse.get(value);
        if (inverse.containsKey(value)) {
            super.remove(oldKey);
        }
        // This is checked before the put, since the previous value may itself be null.
        boolean hadKey = containsKey(key);
        Object oldValue = super.put(key, value);
        // The replaced value no longer has a key, so its inverse entry goes.
        if (hadKey) {
            inverse.remove(oldValue);
        }
        inverse.put(value, key);
        return oldValue;
    }

    public void putAll(Map m) {
        // Each entry goes through put so that the inverse map stays in step.
        for (Object o : m.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            put(e.getKey(), e.getValue());
        }
    }

    public Object remove(Object key) {
        // An absent key returns null and leaves the inverse map untouched.
        if (!containsKey(key)) {
            return null;
        }
        Object value = super.remove(key);
        inverse.remove(value);
        return value;
    }

    public void clear() {
        super.clear();
        inverse.clear();
    }

    /**
     * Returns the key a value belongs to.
     * @param value the value
     * @return the key, or null if no key holds the value
     */
    public Object getKey(Object value) {
        return inverse.get(value);
    }

    /**
     * @param value a value
     * @return true if a key holds the value
     */
    public boolean containsValue(Object value) {
        return inverse.containsKey(value);
    }
}
