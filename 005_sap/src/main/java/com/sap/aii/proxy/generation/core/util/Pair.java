/*
 * Holds a key and a value, either of which may be null, and compares pairs by the values of both.
 * No setters exist, so the two fields are fixed at construction; the no-argument constructor
 * leaves both null.
 */
package com.sap.aii.proxy.generation.core.util;

import java.io.Serializable;

public class Pair implements Serializable {
    private static final long serialVersionUID = -24407422948951L;
    private Object key;
    private Object value;

    public Pair() {
    }

    public Pair(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    public Object getKey(){
        return key;
    }

    public Object getValue() {
        return value;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof Pair))
            return false;
        Pair p = (Pair) o;
        Object key = p.key;
        // The reference check treats two null keys as equal. Otherwise the other pair's key
        // decides through its own equals.
        boolean ok = key == this.key;
        if (!ok && key != null)
            ok = key.equals(this.key);
        if (!ok)
            return false;
        Object value = p.value;
        ok = value == this.value;
        if (!ok && value != null)
            ok = value.equals(this.value);
        return ok;
    }

    /**
     * Adds the two hash codes, counting null as zero, which keeps equal pairs at equal hashes.
     * Swapped pairs such as (a, b) and (b, a) hash alike.
     */
    public int hashCode() {
        int i = 0;
        if (key != null)
            i += key.hashCode();
        if (value != null)
            i += value.hashCode();
        return i;
    }
}
