// Stand-in for the request body interface of the design-time repository's HTTP client library.
package com.tssap.dtr.client.lib.protocol;

public interface IRequestEntity {

    /** @return the content type header value, with charset */
    String getContentType();

    /** @return the body bytes */
    byte[] getContent();
}
