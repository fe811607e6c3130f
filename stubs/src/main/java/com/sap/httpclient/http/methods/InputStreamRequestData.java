// Stand-in for a request body read from a stream, of the application server's HTTP client library.
package com.sap.httpclient.http.methods;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class InputStreamRequestData implements RequestData {

    private final InputStream in;
    private String contentType;

    public InputStreamRequestData(InputStream in) {
        this.in = in;
    }

    public InputStreamRequestData(InputStream in, String contentType) {
        this.in = in;
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    public long getContentLength() {
        return -1;
    }

    public void writeRequest(OutputStream out) throws IOException {
        in.transferTo(out);
    }
}
