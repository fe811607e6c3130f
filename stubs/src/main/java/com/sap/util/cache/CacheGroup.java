// Stand-in for the application server's cache library (com.sap.util.cache): one group of keyed
// objects in a region.
package com.sap.util.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheGroup {

    private final String name;
    private final Map<Object, Object> objects = new ConcurrentHashMap<>();

    CacheGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object get(Object key) {
        return objects.get(key);
    }

    void put(Object key, Object value) {
        objects.put(key, value);
    }

    public void remove(Object key) {
        objects.remove(key);
    }
}
