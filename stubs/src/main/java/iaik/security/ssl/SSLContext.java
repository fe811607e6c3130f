// Stands in for the SSL context of the outside SSL toolkit (iaik.security.ssl.SSLContext):
// collects trusted certificates, suites and client credentials and builds a JDK (JSSE) SSLContext from them.
package iaik.security.ssl;

import java.io.OutputStream;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;

public abstract class SSLContext {

  private final SecureRandom secureRandom;
  private final List<X509Certificate> trustedCertificates = new ArrayList<>();
  private ChainVerifier chainVerifier = new ChainVerifier();
  private final List<KeyAndCert> clientCredentials = new ArrayList<>();
  private String[] allowedProtocols;
  private CipherSuiteList enabledCipherSuites;
  private String[] activeSuites;
  private boolean cacheTerminatedSessions;
  private SessionManager sessionManager;
  private java.io.Writer debugStream;

  protected SSLContext() {
    this(null);
  }

  protected SSLContext(SecureRandom secureRandom) {
    this.secureRandom = secureRandom;
  }

  public void setDebugStream(java.io.Writer debugStream) {
    this.debugStream = debugStream;
  }

  public ChainVerifier getChainVerifier() {
    return chainVerifier;
  }

  /** Replaces the verifier of the peer's chain; the trusted certificates added so far go to it too. */
  public void setChainVerifier(ChainVerifier verifier) {
    this.chainVerifier = verifier == null ? new ChainVerifier() : verifier;
    for (X509Certificate c : trustedCertificates) {
      chainVerifier.addTrustedCertificate(c);
    }
  }

  public void addTrustedCertificate(X509Certificate certificate) {
    if (certificate != null && !trustedCertificates.contains(certificate)) {
      trustedCertificates.add(certificate);
      chainVerifier.addTrustedCertificate(certificate);
    }
  }

  /** Adds a key and certificate chain this side may authenticate with. */
  public void addClientCredentials(KeyAndCert credentials) {
    if (credentials != null) {
      clientCredentials.add(credentials);
    }
  }

  public void addClientCredentials(X509Certificate[] certificateChain, PrivateKey privateKey) {
    addClientCredentials(new KeyAndCert(certificateChain, privateKey));
  }

  /**
   * Limits the protocol versions to the range from min to max (names as in
   * getAllSupportedProtocolVersionNames, e.g. "TLSv1.2").
   */
  public void setAllowedProtocolVersions(String min, String max) {
    String[] all = getAllSupportedProtocolVersionNames();
    int from = java.util.Arrays.asList(all).indexOf(min);
    int to = java.util.Arrays.asList(all).indexOf(max);
    if (from < 0 || to < 0 || from > to) {
      throw new IllegalArgumentException("Invalid protocol version range " + min + " - " + max);
    }
    allowedProtocols = java.util.Arrays.copyOfRange(all, from, to + 1);
  }

  /** The protocol versions the JDK supports, oldest first. */
  public static String[] getAllSupportedProtocolVersionNames() {
    List<String> names = new ArrayList<>();
    try {
      List<String> supported = java.util.Arrays.asList(
          javax.net.ssl.SSLContext.getDefault().getSupportedSSLParameters().getProtocols());
      for (String p : new String[] { "SSLv3", "TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3" }) {
        if (supported.contains(p)) {
          names.add(p);
        }
      }
    } catch (GeneralSecurityException e) {
      // no JSSE: no versions
    }
    return names.toArray(new String[0]);
  }

  String[] getAllowedProtocols() {
    return allowedProtocols;
  }

  /** The key and certificate chain this side presents as a server; none by default. */
  KeyAndCert getServerCredentials() {
    return null;
  }

  public void setEnabledCipherSuiteList(CipherSuiteList list) {
    this.enabledCipherSuites = list;
  }

  /** Puts the enabled cipher suite list into effect. */
  public void updateCipherSuites() {
    activeSuites = enabledCipherSuites == null ? null : enabledCipherSuites.names();
  }

  public void setCacheTerminatedSessions(boolean cache) {
    this.cacheTerminatedSessions = cache;
  }

  public void setSessionManager(SessionManager sessionManager) {
    this.sessionManager = sessionManager;
  }

  /** The key and certificate chain to authenticate the client with; none by default. */
  protected KeyAndCert[] getClientCredentials(Principal[] acceptedCAs, byte[] acceptedKeyTypes) {
    return clientCredentials.toArray(new KeyAndCert[0]);
  }

  protected KeyAndCert[] getClientCredentials(Principal[] acceptedCAs, byte[] acceptedKeyTypes, PublicKey publicKey) {
    return getClientCredentials(acceptedCAs, acceptedKeyTypes);
  }

  String[] getActiveSuites() {
    return activeSuites;
  }

  void debug(String line) {
    if (debugStream != null) {
      try {
        debugStream.write(line + "\n");
        debugStream.flush();
      } catch (java.io.IOException e) {
        // debug output only
      }
    }
  }

  /** The JSSE context that does the TLS work for this context. */
  javax.net.ssl.SSLContext toJsse() throws GeneralSecurityException {
    TrustManager[] trustManagers = null;
    if (chainVerifier.getClass() != ChainVerifier.class || chainVerifier.hasTrustedCertificates()) {
      trustManagers = new TrustManager[] { new VerifierTrustManager() };
    } else if (!trustedCertificates.isEmpty()) {
      KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
      try {
        trustStore.load(null, null);
      } catch (java.io.IOException e) {
        throw new GeneralSecurityException(e);
      }
      int i = 0;
      for (X509Certificate c : trustedCertificates) {
        trustStore.setCertificateEntry("trusted" + (i++), c);
      }
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      factory.init(trustStore);
      trustManagers = factory.getTrustManagers();
    }
    javax.net.ssl.SSLContext context = javax.net.ssl.SSLContext.getInstance("TLS");
    context.init(new KeyManager[] { new CredentialsKeyManager() }, trustManagers, secureRandom);
    return context;
  }

  /** Hands the JSSE client-key question to getClientCredentials. */
  private final class CredentialsKeyManager implements X509KeyManager {

    private KeyAndCert chosen;

    public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
      byte[] types = new byte[keyTypes == null ? 0 : keyTypes.length];
      for (int i = 0; i < types.length; i++) {
        types[i] = (byte) ("RSA".equals(keyTypes[i]) ? 1 : "DSA".equals(keyTypes[i]) ? 2 : 64);
      }
      KeyAndCert[] credentials = getClientCredentials(issuers, types, null);
      if (credentials == null || credentials.length == 0) {
        return null;
      }
      chosen = credentials[0];
      return "client";
    }

    public X509Certificate[] getCertificateChain(String alias) {
      return chosen == null ? null : chosen.getCertificateChain();
    }

    public PrivateKey getPrivateKey(String alias) {
      return chosen == null ? null : chosen.getPrivateKey();
    }

    public String[] getClientAliases(String keyType, Principal[] issuers) {
      return null;
    }

    public String[] getServerAliases(String keyType, Principal[] issuers) {
      return getServerCredentials() == null ? null : new String[] { "server" };
    }

    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
      KeyAndCert server = getServerCredentials();
      if (server == null) {
        return null;
      }
      chosen = server;
      return "server";
    }
  }

  /** Hands the JSSE trust question to the chain verifier. */
  private final class VerifierTrustManager implements javax.net.ssl.X509TrustManager {

    private void check(X509Certificate[] chain) throws java.security.cert.CertificateException {
      X509Certificate[] copy = chain == null ? null : chain.clone();
      if (!chainVerifier.verifyChain(copy, null)) {
        throw new java.security.cert.CertificateException("Certificate chain is not trusted.");
      }
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
      check(chain);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
      check(chain);
    }

    public X509Certificate[] getAcceptedIssuers() {
      return trustedCertificates.toArray(new X509Certificate[0]);
    }
  }
}
