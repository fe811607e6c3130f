// Stands in for the SSL context of the outside SSL toolkit (iaik.security.ssl.SSLContext):
// collects credentials, the chain verifier, suites and protocol versions and builds a JDK (JSSE)
// SSLContext from them, which does the TLS work.
package iaik.security.ssl;

import java.io.Writer;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509ExtendedKeyManager;
import javax.net.ssl.X509TrustManager;

/**
 * Records credentials, a chain verifier, protocol versions and suite names, and toJsse turns them
 * into a JSSE context whose key manager and trust manager call back into this object. Key
 * questions go to chooseKey under the single alias "key": a server uses the first credentials
 * added, while a client goes through getClientCredentials, which subclasses may override. Trust
 * questions go to the ChainVerifier's verifyChain. The suite list set through
 * setEnabledCipherSuiteList reaches getActiveSuites only after updateCipherSuites is called, and
 * the allowed versions are kept as an ordered range of the names the JDK supports.
 */
public abstract class SSLContext {

  private final SecureRandom secureRandom;
  private ChainVerifier chainVerifier = new ChainVerifier();
  private final List<KeyAndCert> credentials = new ArrayList<>();
  private CipherSuiteList enabledCipherSuites;
  private String[] activeSuites;
  private String[] protocols;
  private boolean cacheTerminatedSessions;
  private SessionManager sessionManager;
  private Writer debugStream;

  protected SSLContext() {
    this(null);
  }

  protected SSLContext(SecureRandom secureRandom) {
    this.secureRandom = secureRandom;
  }

  /** The names of all protocol versions the JDK implements, e.g. TLSv1.2. */
  public static String[] getAllSupportedProtocolVersionNames() {
    try {
      return javax.net.ssl.SSLContext.getDefault().getSupportedSSLParameters().getProtocols();
    } catch (GeneralSecurityException e) {
      return new String[0];
    }
  }

  /** Allows the protocol versions from min to max (names as given by getAllSupportedProtocolVersionNames). */
  public void setAllowedProtocolVersions(String min, String max) {
    List<String> all = Arrays.asList(getAllSupportedProtocolVersionNames());
    List<String> ordered = new ArrayList<>();
    for (String p : new String[] { "SSLv3", "TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3" }) {
      if (all.contains(p)) {
        ordered.add(p);
      }
    }
    int from = ordered.indexOf(min);
    int to = ordered.indexOf(max);
    if (from < 0 || to < 0 || from > to) {
      throw new IllegalArgumentException("Unsupported protocol versions: " + min + " - " + max);
    }
    protocols = ordered.subList(from, to + 1).toArray(new String[0]);
  }

  /** Allows the protocol versions from min to max given as numbers (0x0300 SSLv3 ... 0x0304 TLSv1.3). */
  public void setAllowedProtocolVersions(int min, int max) {
    setAllowedProtocolVersions(versionName(min), versionName(max));
  }

  private static String versionName(int version) {
    switch (version) {
      case 0x0300: return "SSLv3";
      case 0x0301: return "TLSv1";
      case 0x0302: return "TLSv1.1";
      case 0x0303: return "TLSv1.2";
      case 0x0304: return "TLSv1.3";
      default: return "0x" + Integer.toHexString(version);
    }
  }

  /** The enabled suites: those set, else the JDK's default ones. */
  public CipherSuiteList getEnabledCipherSuiteList() {
    return enabledCipherSuites != null ? enabledCipherSuites : new CipherSuiteList(CipherSuiteList.L_DEFAULT);
  }

  /** Whether renegotiation is refused: the JDK's jdk.tls.rejectClientInitiatedRenegotiation. */
  public boolean getDisableRenegotiation() {
    return Boolean.getBoolean("jdk.tls.rejectClientInitiatedRenegotiation");
  }

  /** Whether legacy renegotiation is allowed: the JDK's sun.security.ssl.allowLegacyHelloMessages. */
  public boolean getAllowLegacyRenegotiation() {
    return Boolean.parseBoolean(System.getProperty("sun.security.ssl.allowLegacyHelloMessages", "true"));
  }

  public void setDebugStream(Writer debugStream) {
    this.debugStream = debugStream;
  }

  public void setDebugStream(java.io.OutputStream debugStream) {
    this.debugStream = debugStream == null ? null : new java.io.PrintWriter(debugStream, true);
  }

  public ChainVerifier getChainVerifier() {
    return chainVerifier;
  }

  public void setChainVerifier(ChainVerifier chainVerifier) {
    this.chainVerifier = chainVerifier;
  }

  public void addTrustedCertificate(X509Certificate certificate) {
    chainVerifier.addTrustedCertificate(certificate);
  }

  public void addClientCredentials(KeyAndCert keyAndCert) {
    credentials.add(keyAndCert);
  }

  public void addClientCredentials(X509Certificate[] chain, PrivateKey key) {
    try {
      credentials.add(new KeyAndCert(iaik.x509.X509Certificate.of(chain), key));
    } catch (CertificateException e) {
      throw new IllegalArgumentException("Unreadable certificate: " + e.getMessage(), e);
    }
  }

  protected List<KeyAndCert> getCredentials() {
    return credentials;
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

  /** The key and certificate chain to authenticate a client with: the first credentials added. */
  protected KeyAndCert[] getClientCredentials(Principal[] acceptedCAs, byte[] acceptedKeyTypes) {
    return credentials.isEmpty() ? new KeyAndCert[0] : new KeyAndCert[] { credentials.get(0) };
  }

  protected KeyAndCert[] getClientCredentials(Principal[] acceptedCAs, byte[] acceptedKeyTypes, PublicKey publicKey) {
    return getClientCredentials(acceptedCAs, acceptedKeyTypes);
  }

  String[] getActiveSuites() {
    return activeSuites;
  }

  String[] getProtocols() {
    return protocols;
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

  /** The key to present: the client's (asked through getClientCredentials) or the server's. */
  KeyAndCert chooseKey(boolean server, Principal[] issuers, String[] keyTypes) {
    if (server) {
      return credentials.isEmpty() ? null : credentials.get(0);
    }
    byte[] types = new byte[keyTypes == null ? 0 : keyTypes.length];
    for (int i = 0; i < types.length; i++) {
      types[i] = (byte) ("RSA".equals(keyTypes[i]) ? 1 : "DSA".equals(keyTypes[i]) ? 2 : 64);
    }
    KeyAndCert[] chosen = getClientCredentials(issuers, types, null);
    return chosen == null || chosen.length == 0 ? null : chosen[0];
  }

  /** The JSSE context that does the TLS work for this context. */
  javax.net.ssl.SSLContext toJsse(final boolean server) throws GeneralSecurityException {
    javax.net.ssl.SSLContext context = javax.net.ssl.SSLContext.getInstance("TLS");
    context.init(new KeyManager[] { new ContextKeyManager(server) }, new TrustManager[] { new VerifierTrustManager() },
        secureRandom);
    return context;
  }

  /** Hands the JSSE key questions to this context. */
  private final class ContextKeyManager extends X509ExtendedKeyManager {

    private final boolean server;
    private KeyAndCert chosen;

    ContextKeyManager(boolean server) {
      this.server = server;
    }

    private String choose(String[] keyTypes, Principal[] issuers) {
      chosen = chooseKey(server, issuers, keyTypes);
      return chosen == null ? null : "key";
    }

    public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
      return choose(keyTypes, issuers);
    }

    public String chooseEngineClientAlias(String[] keyTypes, Principal[] issuers, SSLEngine engine) {
      return choose(keyTypes, issuers);
    }

    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
      KeyAndCert k = chooseKey(true, issuers, null);
      if (k == null || !k.getPrivateKey().getAlgorithm().equalsIgnoreCase(keyType)) {
        return null;
      }
      chosen = k;
      return "key";
    }

    public String chooseEngineServerAlias(String keyType, Principal[] issuers, SSLEngine engine) {
      return chooseServerAlias(keyType, issuers, null);
    }

    public X509Certificate[] getCertificateChain(String alias) {
      return chosen == null ? null : chosen.getCertificateChain();
    }

    public PrivateKey getPrivateKey(String alias) {
      return chosen == null ? null : chosen.getPrivateKey();
    }

    public String[] getClientAliases(String keyType, Principal[] issuers) {
      return chosen == null ? null : new String[] { "key" };
    }

    public String[] getServerAliases(String keyType, Principal[] issuers) {
      return chosen == null ? null : new String[] { "key" };
    }
  }

  /** Hands the JSSE trust question to the chain verifier. */
  private final class VerifierTrustManager implements X509TrustManager {

    private void check(X509Certificate[] chain) throws CertificateException {
      if (!chainVerifier.verifyChain(chain, null)) {
        throw new CertificateException("The peer's certificate chain is not trusted.");
      }
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      check(chain);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      check(chain);
    }

    public X509Certificate[] getAcceptedIssuers() {
      List<X509Certificate> issuers = new ArrayList<>();
      for (Object o : chainVerifier.trustedCerts.values()) {
        if (o instanceof X509Certificate && !issuers.contains(o)) {
          issuers.add((X509Certificate) o);
        }
      }
      return issuers.toArray(new X509Certificate[0]);
    }
  }
}
