// Stand-in for the HTTP POST request of the design-time repository's HTTP client library.
package com.tssap.dtr.client.lib.protocol.requests.http;

import com.tssap.dtr.client.lib.protocol.requests.RequestBase;

public class PostRequest extends RequestBase {

    public PostRequest(String path) {
        super("POST", path);
    }
}
