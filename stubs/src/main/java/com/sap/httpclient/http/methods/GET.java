// Stand-in for the GET request of the application server's HTTP client library.
package com.sap.httpclient.http.methods;

import com.sap.httpclient.HttpMethodImpl;

public class GET extends HttpMethodImpl {

    public GET(String path) {
        super("GET", path);
    }
}
