package com.sap.aii.utilxi.misc.api;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 *   A map of sets implementation.
 *   <br/>
 *   The Map can contain keys to sets of objects.  This is mainly useful for dealing with many-to-many relationships between types of obects.
 */
public class MapSet implements Serializable {

    private static final long serialVersionUID = 42L;

    /**
     * The underlying map; a HashMap unless another Map class is given.
     */
    private Map map;


    /**
     * Default constructor.  This should use a hash map by default.
     */
    public MapSet() {

        map = new HashMap();
    }


    static Class mapType;

    /**
     * Alternative constructor, in case we want to specify alternative Map implementations.
     */
    public MapSet(Class mapClass) {
        // The Map class object is looked up once and kept in a static field; any class that is not
        // a Map is rejected before an instance is made.
        if (!((mapType == null) ? mapType = classForName("java.util.Map")
                                : mapType)
            .isAssignableFrom(mapClass)
           ) {
            throw new IllegalArgumentException("MapSet must be " +
                                               "initialized with a Map " +
                                               "implementation (got " +
                                               mapClass.getName() + ")");
        }

        try {
            // Needs a public no-argument constructor; any failure to instantiate is reported as
            // IllegalArgumentException.
            map = (Map)mapClass.newInstance();
        }
        catch (Exception e) {
            throw new IllegalArgumentException("Could not create instance of " +
                                               mapClass.getName() +
                                               ": " + e.toString());
        }
    }


    public void clear() {

        map.clear();
    }


    /**
     * Add a key and a single object. Create a new set if one doesn't exist.
     */
    public void add(Object key, Object obj) {

        // Sets are created only when needed, so a key is present only while it has been given at
        // least one value.
        Set set = (Set)map.get(key);
        if ( set == null ) {
            set = new HashSet();
            map.put(key, set);
        }

        set.add(obj);
    }


    public void addAll(Object key, Collection objects) {

        Iterator i = objects.iterator();
        while( i.hasNext() ) {
            add(key, i.next());
        }
    }


    public void addAll(Map objects) {

        Iterator i = objects.entrySet().iterator();
        while( i.hasNext() ) {
            Map.Entry entry = (Map.Entry)i.next();
            // Each map value is added as one element; a Collection value is not expanded into its
            // elements.
            add ( entry.getKey(), entry.getValue() );
        }
    }


    public void addAll(MapSet objects) {

        Iterator i = objects.keySet().iterator();
        while( i.hasNext() ) {
            Object key = i.next();
            // The key set of the source is iterated, so passing this same MapSet may fail while
            // its sets are being modified.
            addAll( key, objects.get(key) );
        }
    }


    /**
     * Get set for the specified key.  If no objects exist, return an empty set.
     */
    public Set get( Object key ) {

        Set set = (Set)map.get(key);
        if ( set == null ) {
            // The shared immutable empty set is returned, so adding to the result for an unknown
            // key throws.
            return Collections.EMPTY_SET;
        } else {
            // This is the live internal set; changes to it change the MapSet, and emptying it this
            // way leaves the key in place.
            return set;
        }
    }


    public boolean containsKey(Object key) {

        return map.containsKey(key);
    }


    public boolean containsValue(Object value) {

        for ( Iterator i = map.values().iterator() ; i.hasNext() ; ) {
            if ( ((Set)i.next()).contains(value) ) {
                return true;
            }
        }

        return false;
    }


    public boolean isEmpty() {

        return map.isEmpty();
    }


    public Set keySet() {

        return map.keySet();
    }


    /**
     * Remove the set associated with the specified key.
     */
    public Set removeKey(Object key) {

        return (Set)map.remove(key);
    }


    /**
     * Remove the value within the set associated with this key.
     * If this removes the last element in the set, remove the key as well.
     *
     * @return boolean Whether a set exists for the key.
     */
    public boolean remove(Object key, Object value) {

        Set set = (Set)map.get(key);
        if ( set != null ) {
            // The key is dropped only when this call actually removed the value and left the set
            // empty, so no empty set stays stored.
            if ( set.remove(value) && (set.isEmpty() == true) ) {
                map.remove(key);
            }

            // The result says whether the key had a set, not whether the value was found.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Get the set of keys for which a given value exists.
     * @note This is not very efficient, and should probably never be used, but included presently just in case.
     */
    public Set getKeysForValue(Object value) {
        Iterator allKeys = keySet().iterator();
        Set ret = new HashSet();
        while ( allKeys.hasNext() ) {
            Object key = allKeys.next();
            if ( get(key).contains(value) ) {
                ret.add(key);
            }
        }
        return ret;
    }


    /**
     * Removes an object from all keys' Sets.
     * @note This is not very efficient, and should probably never be used, but included presently just in case.
     */
    public Set removeValue(Object value) {
        // The matching keys are collected first so the map is not changed during iteration; they
        // are also what gets returned.
        Set ret = getKeysForValue(value);
        Iterator keys = ret.iterator();
        while ( keys.hasNext() ) {
            remove(keys.next(), value);
        }
        return ret;
    }


    /**
     * Get size of the map that stores the sets of objects.
     */
    public int size() {

        // Counts keys, not the total number of values across all sets.
        return map.size();
    }


    public String toString() {

        return map.toString();
    }

    static Class classForName(String className) {
        try {
           return Class.forName(className);
        } catch(ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
