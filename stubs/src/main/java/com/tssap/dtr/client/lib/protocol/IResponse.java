// Stand-in for the response interface of the design-time repository's HTTP client library.
package com.tssap.dtr.client.lib.protocol;

import java.io.IOException;
import java.io.InputStream;

public interface IResponse {

    int getStatus();

    String getStatusLine();

    String getStatusDescription();

    String getContentType();

    long getDuration();

    InputStream getStream() throws IOException;

    void releaseStream();
}
