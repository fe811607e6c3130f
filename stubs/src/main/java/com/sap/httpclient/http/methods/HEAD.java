// Stand-in for the HEAD request of the application server's HTTP client library.
package com.sap.httpclient.http.methods;

import com.sap.httpclient.HttpMethodImpl;

public class HEAD extends HttpMethodImpl {

    public HEAD(String path) {
        super("HEAD", path);
    }
}
