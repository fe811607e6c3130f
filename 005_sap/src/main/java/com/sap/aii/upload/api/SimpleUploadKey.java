package com.sap.aii.upload.api;

/**
 * The key of an object to upload: its type (e.g. "rfc", "idoc", "type") and name. Two keys are
 * equal when type and name are.
 */
public class SimpleUploadKey implements UploadKey {

    private static final long serialVersionUID = 42L;

    private final String type;
    private final String name;

    public SimpleUploadKey(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean equals(Object o) {
        if (!(o instanceof SimpleUploadKey)) {
            return false;
        }
        SimpleUploadKey k = (SimpleUploadKey) o;
        // Null-safe: two keys with a null type and equal names are equal.
        return eq(type, k.type) && eq(name, k.name);
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public int hashCode() {
        // Agrees with equals, and a null part counts as 0. For example, a null type and name "a"
        // give "a".hashCode().
        return (type == null ? 0 : type.hashCode()) * 31 + (name == null ? 0 : name.hashCode());
    }

    public String toString() {
        // A missing part prints as "null", for example "rfc:null".
        return type + ":" + name;
    }
}
