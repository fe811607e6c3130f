// Stand-in for the secure socket provider of the design-time repository's HTTP client library.
// The named keystore views of the application server are not available here; the JDK's default
// SSL context (its trust store, javax.net.ssl.* system properties) is used instead.
package com.tssap.dtr.client.lib.protocol.ssl;

import javax.net.ssl.SSLSocketFactory;

public class IAIKSecureSocketProvider implements ISecureSocketProvider {

    private final String trustedCAsView;
    private final String clientCertificatesView;

    public IAIKSecureSocketProvider(String trustedCAsView, String clientCertificatesView) {
        this.trustedCAsView = trustedCAsView;
        this.clientCertificatesView = clientCertificatesView;
    }

    public SSLSocketFactory getSocketFactory() {
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }

    public String toString() {
        return "SecureSocketProvider[trusted=" + trustedCAsView + ", client=" + clientCertificatesView + "]";
    }
}
