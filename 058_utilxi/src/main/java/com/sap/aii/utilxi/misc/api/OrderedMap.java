package com.sap.aii.utilxi.misc.api;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A 'map' whose entries are sorted in the order of insertion.
 */
public class OrderedMap extends AbstractMap implements Cloneable, Serializable {

    /**
     * Entries are kept in a list and searched linearly, so put and get take time proportional to
     * the size.
     */
    private ArrayList entries;

    /**
     * The set view shares the entries list, so changes through either one show in the other.
     */
    private OrderedSet setView;

    /**
     * Creates a new empty map whose members always will be in order.
     *  
     */
    public OrderedMap() {
        entries = new ArrayList();
        setView = new OrderedSet(entries);
    }

    /**
     * Creates a new empty map whose members always will be in order.
     * 
     * @param initialCapacity
     *            initial capacity of the map.
     * @throws IllegalArgumentException
     *             if the initial capacity is negative.
     */
    public OrderedMap(int initialCapacity) {
        entries = new ArrayList(initialCapacity);
        setView = new OrderedSet(entries);
    }

    /**
     * Creates a new ordered map from an existing 'map'.
     * 
     * @param contents
     *            the 'map' to be converted into an ordered map.
     */
    public OrderedMap(Map contents) {
        // Entries are taken in the source's iteration order, through put, so duplicate keys merge.
        this(contents.size());
        Iterator it = contents.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Clears the map.
     *  
     */
    public void clear() {
        entries.clear();
    }

    /**
     * Gets a set view of the map.
     * 
     * @return the set of key-value pairs.
     */
    public Set entrySet() {
        return setView;
    }

    /**
     * Inserts a new member of the map. If the key already exists, the old value
     * is replaced.
     * 
     * @param key
     *            the key.
     * @param value
     *            the key's value.
     * @return the replaced old value, or null if a new entry was added.
     */
    public Object put(Object key, Object value) {
        for (int i = 0; i < entries.size(); i++) {
            Key2Value entry = (Key2Value) entries.get(i);
            // Throws on a stored null key; a null key argument just never matches.
            if (entry.getKey().equals(key)) {
                Object oldValue = entry.getValue();
                entry.setValue(value);
                return oldValue;
            }
        }
        Key2Value newEntry = new Key2Value(key, value);
        entries.add(newEntry);
        return null;
    }

    /**
     * Adds a key-value pair to the end of the map.
     * 
     * @param key
     *            the key.
     * @param value
     *            the key's value. The inserted key is not checked against
     *            existing keys.
     */
    public void add(Object key, Object value) {
        // Skips the duplicate check, so one key can appear twice and get() returns the first
        // match.
        entries.add(new Key2Value(key, value));
    }

    /**
     * Adds a set of key-value pairs to the end of the map.
     * 
     * @param mapToAdd
     *            map whose entries will be added.
     */
    public void addAll(OrderedMap mapToAdd) {
        // Entry objects are shared with the other map, so setValue on one changes both.
        entries.addAll(mapToAdd.entries);
    }

    /**
     * Dumps the map's contents in a newly created map object.
     * 
     * @return clone of the map.
     */
    public Object clone() throws CloneNotSupportedException {
        OrderedMap copy = (OrderedMap) super.clone();
        // Shallow copy: the new list holds the same entry objects, and the set view must be
        // rebuilt over the new list.
        copy.entries = (ArrayList) entries.clone();
        copy.setView = new OrderedSet(copy.entries);
        return copy;
    }

    /**
     * Removes those pairs from the map whose value is null or an empty string.
     *  
     */
    public void trim() {
        if (entries == null) {
            return;
        }
        // Goes backwards so that removals do not shift entries not yet visited.
        for (int i = entries.size() - 1; i >= 0; i--) {
            Key2Value entry = (Key2Value) entries.get(i);
            if (entry.getValue() == null) {
                entries.remove(i);
            } else if (entry.getValue().toString().equals("")) {
                entries.remove(i);
            }
        }
    }

    /**
     * Dumps a range of pairs from the map in a newly created map object.
     * 
     * @param fromIndex
     *            index of the first entry in the dumped range (0, 1, 2, ...)
     * @param toIndex
     *            index of the last entry (inclusive). An empty range is
     *            returned if toIndex < fromIndex.
     * @return the range as a new map.
     * 
     *         The indices refer to the order of the entries at the time the
     *         method was called.
     */
    public OrderedMap getRange(int fromIndex, int toIndex) {
        int rangeSize;
        rangeSize = toIndex - fromIndex + 1;
        if (rangeSize < 1) {
            return new OrderedMap();
        }
        OrderedMap result = new OrderedMap(rangeSize);
        for (int i = 0; i < rangeSize; i++) {
            // Shares entry objects with this map; an index outside the list throws.
            result.entries.add(entries.get(fromIndex + i));
        }
        return result;
    }

    /**
     * Removes the last member of the map.
     * 
     * @returns the removed key and value as a 'Key2Value' object, or null if no
     *          entries have been added.
     */
    public Key2Value removeLast() {
        int lastIndex = entries.size() - 1;
        if (lastIndex < 0) {
            return null;
        }
        return (Key2Value) entries.remove(lastIndex);
    }

    /**
     * Returns the value of a key as a 'String'.
     * 
     * @param key
     *            the key for which the value is requested.
     * @returns the value of the key as a string. If the key is not present in
     *          the map, an empty string is returned. Null values in the map are
     *          also replaced by the empty string.
     */
    public String getAsString(Object key) {
        if (key == null) {
            return "";
        }
        Object value = get(key);
        return (value == null) ? "" : value.toString();
    }

    /**
     * Returns the first key casuing the given value to be stored in the map.
     * Straightforward linear search it applied.
     * 
     * @param value
     *            the value being searched.
     * @return the first key associated with this value, or null if the value
     *         cannot be found.
     */
    public Object getKey(Object value) {
        Iterator it = entrySet().iterator();
        Map.Entry entry;
        while (it.hasNext()) {
            entry = (Map.Entry) it.next();
            // A null stored value throws here.
            if (entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Replaces or updates map members with members from a source map.
     * 
     * @param source
     *            map whose members will be added to this map.
     * @return a reference to this map if at least one member from source was
     *         stored in the map, otherwise null is returned.
     *  
     */
    public Object updateAll(Map source) {
        boolean success = false;
        Iterator it = source.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object result = update(entry.getKey(), entry.getValue());
            // Goes on after the first hit so every matching key is updated.
            success = success || (result != null);
        }
        return success ? this : null;
    }

    /**
     * Replaces or updates a map member with a key-value pair.
     * 
     * @param key
     *            the key of the value to be added or updated.
     * @param value
     *            the key's new value. The old value is replaced, if it exists,
     *            otherwise no value is placed in the map.
     * @return a reference to this map if a new value was updated in the map,
     *         otherwise null is returned, and no value is set.
     */
    public Object update(Object key, Object value) {
        Object result = put(key, value);
        // A key whose old value was null also counts as not found, so it is removed again and null
        // is returned.
        if (result != null) { // key was found
            return this;
        }
        remove(key); // don't actually add
        return null;
    }
}
