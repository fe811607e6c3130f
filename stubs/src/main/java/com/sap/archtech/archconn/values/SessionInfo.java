// Stand-in for the archive server's connector (outside code): the state of an archive session.
package com.sap.archtech.archconn.values;

import com.sap.archtech.archconn.util.URI;

public class SessionInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private final URI collection;
    private final String status;
    private final int resources;

    public SessionInfo(URI collection, String status, int resources) {
        this.collection = collection;
        this.status = status;
        this.resources = resources;
    }

    public URI getCollection() {
        return collection;
    }

    public String getStatus() {
        return status;
    }

    public String getSessionstatus() {
        return status;
    }

    public int getResources() {
        return resources;
    }
}
