// Stand-in for the archive server's connector (outside code): one stored resource.
package com.sap.archtech.archconn.values;

import com.sap.archtech.archconn.util.URI;

public class ResourceData implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private final URI uri;
    private final String type;
    private final long length;

    public ResourceData(URI uri, String type, long length) {
        this.uri = uri;
        this.type = type;
        this.length = length;
    }

    public URI getUri() {
        return uri;
    }

    public String getType() {
        return type;
    }

    public long getLength() {
        return length;
    }
}
