// Stand-in for the archive server's connector (outside code): a path of a collection or resource
// in the archive ("/archset/collection/resource").
package com.sap.archtech.archconn.util;

public class URI implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private final String path;

    public URI(String path) {
        if (path == null) {
            throw new IllegalArgumentException("URI == NULL");
        }
        this.path = path;
    }

    public URI resolve(String child) {
        return new URI(path.endsWith("/") ? path + child : path + "/" + child);
    }

    public String toString() {
        return path;
    }

    public boolean equals(Object o) {
        return o instanceof URI && ((URI) o).path.equals(path);
    }

    public int hashCode() {
        return path.hashCode();
    }
}
