// Stands in for the SSF profile of the application server's security API (com.sap.security.api.ssf):
// one private key with its certificate chain. Implemented by the project's keystore classes.
package com.sap.security.api.ssf;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public interface ISsfProfile {

  PrivateKey getPrivateKey();

  X509Certificate getCertificate();

  X509Certificate[] getCertificateChain();
}
