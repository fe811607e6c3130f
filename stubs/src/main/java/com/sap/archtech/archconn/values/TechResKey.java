// Stand-in for the archive server's connector (outside code): the key of a resource in an index.
package com.sap.archtech.archconn.values;

public class TechResKey implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private final String key;

    public TechResKey(String key) {
        this.key = key;
    }

    public String toString() {
        return key;
    }
}
