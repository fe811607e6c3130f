// Stand-in for a request of the application server's HTTP client library: one HTTP method on a
// path, its request headers and, once executed, the response.
package com.sap.httpclient;

import java.io.IOException;

import com.sap.httpclient.http.Header;

public interface HttpMethod {

    String getName();

    void setRequestHeader(String name, String value);

    Header getRequestHeader(String name);

    void setFollowRedirects(boolean followRedirects);

    void setDoAuthentication(boolean doAuthentication);

    HttpClientParameters getParams();

    int getStatusCode();

    String getStatusText();

    Header getResponseHeader(String name);

    Header[] getResponseHeaders();

    byte[] getResponseBody() throws IOException;

    String getResponseBodyAsString() throws IOException;

    void releaseConnection();
}
