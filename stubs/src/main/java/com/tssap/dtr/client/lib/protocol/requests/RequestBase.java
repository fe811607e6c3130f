// Stand-in for the request base of the design-time repository's HTTP client library: method,
// path with query, headers and an optional body.
package com.tssap.dtr.client.lib.protocol.requests;

import com.tssap.dtr.client.lib.protocol.IRequestEntity;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RequestBase {

    private final String method;
    private final String path;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private IRequestEntity entity;

    protected RequestBase(String method, String path) {
        this.method = method;
        this.path = path;
    }

    public String getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setRequestEntity(IRequestEntity entity) {
        this.entity = entity;
    }

    public IRequestEntity getRequestEntity() {
        return entity;
    }
}
