/*
 * Stores a map from XML names to Java names and answers lookups in both directions. Lookups by XML
 * name are exact and case-sensitive. Lookups by Java name ignore case and scan every entry.
 */
package com.sap.aii.proxy.generation.core.nameMapping;

import java.io.Serializable;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This table will be used by java and rfc proxy
 * generator to store and retrieve java names. 
 * The contents is hashed by xml names.
 */
final class NameTable implements Serializable {

    /**
     * Hashtable backs the map, so a null key or null value passed to put throws
     * NullPointerException.
     */
    private Map names;

    NameTable() {
        names = new Hashtable();
    }

    /**
     * A repeated xmlName replaces the earlier Java name.
     */
    void put(String xmlName, String javaName) {
        names.put(xmlName, javaName);
    }

    boolean containsKey(String xmlName) {
        return names.containsKey(xmlName);
    }

    String get(String xmlName) {
        return (String)names.get(xmlName);
    }

    /**
     * A linear scan that ignores case, so "OrderType" matches a stored "ordertype". It stops at
     * the first hit and returns false on an empty table.
     */
    boolean containsName(String javaName) {
        boolean result = false;
        Collection values = names.values();
        Iterator iter = values.iterator();
        while (iter.hasNext() && !result) {
            String current = (String)iter.next();
            result = current.equalsIgnoreCase(javaName);
        }
        return result;
    }

    /**
     * Returns the key of the first value equal to javaName ignoring case. Hashtable iteration
     * order is not defined, so if several values differ only in case, which key comes back is not
     * fixed. Returns null when nothing matches.
     */
    String getKey(String javaName) {
        Set keys = names.keySet();
        String value = null;
        Iterator iter = keys.iterator();
        while (iter.hasNext()) {
            String key = (String)iter.next();
            value = get(key);
            if (value.equalsIgnoreCase(javaName)) {
                return key;
            }
        }
        return null;
    }


} // NameTable
