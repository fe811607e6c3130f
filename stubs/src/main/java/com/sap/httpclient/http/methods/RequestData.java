// Stand-in for the request body of the application server's HTTP client library.
package com.sap.httpclient.http.methods;

import java.io.IOException;
import java.io.OutputStream;

public interface RequestData {

    /** The length of the body in bytes, or -1 when not known before it is written. */
    long getContentLength();

    void writeRequest(OutputStream out) throws IOException;
}
