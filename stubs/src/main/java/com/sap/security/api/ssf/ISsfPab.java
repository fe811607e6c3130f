// Stands in for the SSF address book of the application server's security API (com.sap.security.api.ssf):
// the trusted certificates. Implemented by the project's keystore classes.
package com.sap.security.api.ssf;

import java.security.cert.X509Certificate;

public interface ISsfPab {

  X509Certificate[] getCertificates();

  X509Certificate getCertificateBySubjectDN(String subjectDN);

  boolean addUntrustedCertificate(X509Certificate certificate);

  boolean isTrusted(X509Certificate certificate);
}
