package com.sap.aii.ib.gui.auth;

/**
 * Document key for a role. Equality and hash depend only on the wrapped value, not on the isNew
 * flag, so new and existing keys for the same role are equal.
 */
public class AuthKey {

    private Object s;

    private boolean isNew = false;

    /**
     * Constructor with object used to construct key value and a flag
     * if this was just created
     *
     * @param s
     * @param isNew
     */
    public AuthKey(Object s, boolean isNew) {
        this.s = s;
        this.isNew = isNew;
    }

    /**
     * Constructor with object used to construct key value
     *
     * @param s
     */
    public AuthKey(Object s) {
        this(s, false);
    }

    public Object getValue() {
        return s;
    }

    public boolean equals(Object obj) {
        if (obj != null && obj instanceof AuthKey) {
            // Throws NullPointerException if this key wraps null.
            return s.equals(((AuthKey) obj).getValue());
        }
        return false;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public int hashCode() {
        // Must stay consistent with equals; a null value throws here.
        return s.hashCode();
    }
}
