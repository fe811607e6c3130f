package com.sap.aii.utilxi.core.collections;

import com.sap.aii.utilxi.xml.api.XMLMemoryStream;
import com.sap.aii.utilxi.xml.api.XMLStream;

import java.util.HashMap;
import java.util.Map;

/**
 * A map from names to values, where a value is a string or an XML document
 * written through a stream ({@link #getXMLStreamForWriting(String)}).
 */
public class TypesafeMap {

    /** The names and values. */
    protected Map map;

    /**
     * Creates an empty map.
     */
    public TypesafeMap() {
        map = new HashMap();
    }

    /**
     * Creates a map holding the entries of another map.
     * @param source the entries
     */
    public TypesafeMap(Map source) {
        // The entries are copied, so later changes to source do not show here.
        map = new HashMap(source);
    }

    /**
     * Creates a map from names and values in turn: name, value, name, value...
     * @param data the names and values; a last name without value is ignored
     */
    public TypesafeMap(String[] data) {
        this();
        // The bound i + 1 < length stops before a last name without value. For example, 5 entries
        // give 2 pairs.
        for (int i = 0; i + 1 < data.length; i += 2) {
            map.put(data[i], data[i + 1]);
        }
    }

    /**
     * Sets a string value.
     * @param key the name
     * @param value the value
     */
    public void put(String key, String value) {
        map.put(key, value);
    }

    /**
     * Returns the value of a name as string.
     * @param key the name
     * @return the value as text, or null if the name has no value
     */
    public String get(String key) {
        Object value = map.get(key);
        // A value that is not a string, such as a stream from getXMLStreamForWriting, is returned
        // through its toString.
        return value == null ? null : value.toString();
    }

    /**
     * Returns a stream the XML value of a name is written to; the value is
     * the text of the stream's document.
     * @param key the name
     * @return the stream
     */
    public XMLStream getXMLStreamForWriting(String key) {
        XMLMemoryStream stream = new XMLMemoryStream();
        // The stream replaces any earlier value of the name. It is stored at once, before anything
        // is written to it.
        map.put(key, stream);
        return stream;
    }
}
