// Stand-in for the PUT request of the application server's HTTP client library.
package com.sap.httpclient.http.methods;

import com.sap.httpclient.HttpMethodImpl;

public class PUT extends HttpMethodImpl {

    public PUT(String path) {
        super("PUT", path);
    }

    public void setRequestData(RequestData data) {
        super.setRequestData(data);
    }
}
