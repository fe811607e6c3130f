// Stand-in for the HTTPS connection factory of the application server's security library: opens
// java.net HTTPS connections whose SSL context trusts the given trust store (and presents the
// keys of the given key store). Keystore views named by the server are not available here; for
// view names the JDK's default trust store (javax.net.ssl.* system properties) is used.
package com.sap.security.core.server.https;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SecureConnectionFactory {

    private static final SecureConnectionFactory DEFAULT = new SecureConnectionFactory();

    private final SSLSocketFactory socketFactory;
    private HostnameVerifier hostnameVerifier;

    private SecureConnectionFactory() {
        socketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
    }

    /** Factory trusting the certificates of a trust store, with the keys of a key store (may be null). */
    public SecureConnectionFactory(KeyStore trusted, KeyStore keys) throws GeneralSecurityException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        KeyManagerFactory kmf = null;
        if (keys != null) {
            kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, new char[0]);
        }
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf == null ? null : kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        socketFactory = ctx.getSocketFactory();
    }

    /** Factory for named keystore views; the JDK's default SSL context stands in for them. */
    public SecureConnectionFactory(String trustedView, String keysView) {
        socketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
    }

    public static SecureConnectionFactory getDefault() {
        return DEFAULT;
    }

    public void setHostnameVerifier(HostnameVerifier verifier) {
        this.hostnameVerifier = verifier;
    }

    public HttpURLConnection createURLConnection(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (c instanceof HttpsURLConnection) {
            HttpsURLConnection https = (HttpsURLConnection) c;
            https.setSSLSocketFactory(socketFactory);
            if (hostnameVerifier != null) {
                https.setHostnameVerifier(hostnameVerifier);
            }
        }
        return c;
    }
}
