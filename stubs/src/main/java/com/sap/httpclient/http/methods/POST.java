// Stand-in for the POST request of the application server's HTTP client library.
package com.sap.httpclient.http.methods;

import com.sap.httpclient.HttpMethodImpl;

public class POST extends HttpMethodImpl {

    public POST(String path) {
        super("POST", path);
    }

    public void setRequestData(RequestData data) {
        super.setRequestData(data);
    }
}
