// Stand-in for the host name verifiers of the application server's security library: the strict
// one is the JDK's default check; the non-strict one also accepts a certificate issued for a
// host of the same domain.
package com.sap.security.core.server.https;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

public final class DefaultHostnameVerifier {

    private DefaultHostnameVerifier() {
    }

    public static HostnameVerifier getStrictInstance() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    public static HostnameVerifier getNonStrictInstance() {
        return new HostnameVerifier() {
            public boolean verify(String host, SSLSession session) {
                if (HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session)) {
                    return true;
                }
                try {
                    String peer = session.getPeerHost();
                    return peer != null && domain(peer).equalsIgnoreCase(domain(host));
                } catch (RuntimeException e) {
                    return false;
                }
            }
        };
    }

    private static String domain(String host) {
        int dot = host.indexOf('.');
        return dot < 0 ? host : host.substring(dot + 1);
    }
}
