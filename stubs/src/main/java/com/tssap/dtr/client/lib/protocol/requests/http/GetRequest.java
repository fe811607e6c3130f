// Stand-in for the HTTP GET request of the design-time repository's HTTP client library.
package com.tssap.dtr.client.lib.protocol.requests.http;

import com.tssap.dtr.client.lib.protocol.requests.RequestBase;

public class GetRequest extends RequestBase {

    public GetRequest(String path) {
        super("GET", path);
    }
}
