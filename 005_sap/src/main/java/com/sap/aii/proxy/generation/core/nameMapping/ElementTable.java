package com.sap.aii.proxy.generation.core.nameMapping;

import java.io.Serializable;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Maps the XML local name to its element; Hashtable rejects null keys and values.
 */
final class ElementTable implements Serializable {
    private Map elements = new Hashtable();

    ElementTable() {

    }

    /**
     * Indicates whether a global element in the table has the given key
     * or not.
     * 
     * @param key
     */
    boolean containsKey(String key) {
        return elements.containsKey(key);

    }

    /**
     * Indicates whether a global element in the table has the given javaName()
     * or not.
     * 
     * @param name
     * @return <code>true</code>, if the javaName exists else <code>false</code>.
     */
    boolean containsJavaName(String name) {
        Collection values = elements.values();
        boolean contains = false;

        // A linear scan that ignores case, so names differing only in case count as clashes; this
        // suits case-insensitive file systems.
        for (Iterator iter = values.iterator(); iter.hasNext() && !contains;) {
            NameMapping.Element element = (NameMapping.Element) iter.next();
            contains = (element.getJavaName()).equalsIgnoreCase(name);
        }

        return contains;
    }

    /**
     * Indicates whether the TypeName(i.e. <Namespace>localname) is present or
     * not
     * 
     * @param aValue
     * @return <code>true</code>, if the given value(typename) exists else
     *         <code>false</code>.
     */
    boolean containsTypeName(String aValue) {

        Collection values = elements.values();
        boolean contains = false;

        for (Iterator iter = values.iterator(); iter.hasNext() && !contains;) {
            NameMapping.Element element = (NameMapping.Element) iter.next();
            contains = (element.getTypeName()).equalsIgnoreCase(aValue);

        }

        return contains;
    }

    /**
     * @param lookUpKey
     *            key of the global element in the table.
     * @return null, if the element does not exist else <code>Element</code>.
     */
    NameMapping.Element get(String lookUpKey) {
        return (NameMapping.Element) elements.get(lookUpKey);
    }

    /**
     * @param lookUpKey
     * @param obj
     */
    void put(String lookUpKey, NameMapping.Element obj) {
        elements.put(lookUpKey, obj);

    }

    /**
     * @param javaName
     *            the java name, compared ignoring case.
     * @return key of the Element, if javaName exists null, if the javaName does
     *         not exist.
     */

    String getKeyToJavaName(String javaName) {
        // Returns the first match in hash order; if several keys share a Java name up to case,
        // which one is returned is not defined.
        Set keys = elements.keySet();

        for (Iterator iter = keys.iterator(); iter.hasNext();) {

            String key = (String) iter.next();

            NameMapping.Element currentValue = get(key);

            String currentJavaName = currentValue.getJavaName();

            if (currentJavaName.equalsIgnoreCase(javaName))
                return key;
        }
        return null;

    }

}
