// Stand-in for the secure socket provider interface of the design-time repository's HTTP client
// library: hands out the SSL socket factory used for https connections.
package com.tssap.dtr.client.lib.protocol.ssl;

import javax.net.ssl.SSLSocketFactory;

public interface ISecureSocketProvider {

    /** @return the factory for https sockets */
    SSLSocketFactory getSocketFactory();
}
