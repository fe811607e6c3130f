// Stand-in for the DELETE request of the application server's HTTP client library.
package com.sap.httpclient.http.methods;

import com.sap.httpclient.HttpMethodImpl;

public class DELETE extends HttpMethodImpl {

    public DELETE(String path) {
        super("DELETE", path);
    }

    public void setRequestData(RequestData data) {
        super.setRequestData(data);
    }
}
