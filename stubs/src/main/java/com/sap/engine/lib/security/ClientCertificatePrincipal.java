// Stands in for the application server's principal of a caller who logged on with a client
// certificate.
package com.sap.engine.lib.security;

import java.security.Principal;
import java.security.cert.X509Certificate;

public class ClientCertificatePrincipal implements Principal {

    private final X509Certificate certificate;

    public ClientCertificatePrincipal(X509Certificate certificate) {
        this.certificate = certificate;
    }

    public String getName() {
        return certificate.getSubjectX500Principal().getName();
    }

    public X509Certificate getCertificate() {
        return certificate;
    }
}
