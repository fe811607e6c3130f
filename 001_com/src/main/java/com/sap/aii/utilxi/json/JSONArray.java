package com.sap.aii.utilxi.json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An ordered list of JSON values (strings, numbers, booleans, JSONObject,
 * JSONArray or {@link JSONObject#NULL}).
 */
public class JSONArray implements Iterable<Object> {

    private final List<Object> values = new ArrayList<Object>();

    public JSONArray() {
    }

    /**
     * Reads a JSON array text.
     * @param text the text, e.g. "[1, "a"]"
     * @throws JSONException if the text is no JSON array
     */
    public JSONArray(String text) {
        JSONTokener t = new JSONTokener(text);
        Object v = t.nextValue();
        if (!(v instanceof JSONArray)) {
            throw new JSONException("A JSONArray text must start with '['");
        }
        values.addAll(((JSONArray) v).values);
        t.end();
    }

    /** Appends a value. */
    public JSONArray put(Object value) {
        values.add(value == null ? JSONObject.NULL : value);
        return this;
    }

    /**
     * @param index position
     * @return the value at the position
     * @throws JSONException if there is no such position
     */
    public Object get(int index) {
        if (index < 0 || index >= values.size()) {
            throw new JSONException("JSONArray[" + index + "] not found.");
        }
        return values.get(index);
    }

    public int length() {
        return values.size();
    }

    public Iterator<Object> iterator() {
        return values.iterator();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(JSONObject.valueToString(values.get(i)));
        }
        return sb.append(']').toString();
    }
}
