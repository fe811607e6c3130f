// Stand-in for the OPTIONS request of the application server's HTTP client library.
package com.sap.httpclient.http.methods;

import com.sap.httpclient.HttpMethodImpl;

public class OPTIONS extends HttpMethodImpl {

    public OPTIONS(String path) {
        super("OPTIONS", path);
    }
}
