package com.sap.aii.proxy.generation.api;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Information about a proxy generation run. Its ClassMap hands the generator the files of an
 * earlier generation, keyed by the type they were generated for.
 */
public class Info implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Set when the object is created. It is serialized with the object, so a deserialized Info
     * keeps the original time.
     */
    private final long date = System.currentTimeMillis();

    /** Time of the generation (milliseconds). */
    public long getDate() {
        return date;
    }

    /**
     * Map from a type name to the (class) file generated for it before.
     */
    public static class ClassMap implements Serializable {

        private static final long serialVersionUID = 1L;

        private final Map map = new HashMap();

        public void put(String type, String file) {
            // A second put for the same type replaces the earlier file.
            map.put(type, file);
        }

        /** The file generated for the type before, or null. */
        public String get(String type) {
            // Only put fills the map, so every value is a String.
            return (String) map.get(type);
        }

        public int size() {
            return map.size();
        }
    }
}
