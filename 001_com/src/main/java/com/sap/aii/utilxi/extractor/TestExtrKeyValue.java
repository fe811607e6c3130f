package com.sap.aii.utilxi.extractor;

import java.io.Serializable;

/**
 * A key and the value an extractor found for it in a message (e.g. the
 * name of an element and its text), as listed when an extractor is tested.
 */
public class TestExtrKeyValue implements Serializable {

    /**
     * A fixed value keeps the serialized form from depending on a computed class hash.
     */
    private static final long serialVersionUID = 42L;

    private final String key;
    private final String value;

    /**
     * @param key the key, e.g. the node name
     * @param value the value found
     */
    public TestExtrKeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /** @return the key */
    public String getKey() {
        return key;
    }

    /** @return the value found */
    public String getValue() {
        return value;
    }

    public String toString() {
        // A null key or value shows as "null", e.g. "id=null".
        return key + "=" + value;
    }
}
