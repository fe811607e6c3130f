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
  private final ChainVerifier chainVerifier = new ChainVerifier();
  private CipherSuiteList enabledCipherSuites;
  private String[] activeSuites;
  private boolean cacheTerminatedSessions;
  private SessionManager sessionManager;
  private OutputStream debugStream;

  protected SSLContext() {
    this(null);
  }

  protected SSLContext(SecureRandom secureRandom) {
    this.secureRandom = secureRandom;
  }

  public void setDebugStream(OutputStream debugStream) {
    this.debugStream = debugStream;
  }

  public ChainVerifier getChainVerifier() {
    return chainVerifier;
  }

  public void addTrustedCertificate(X509Certificate certificate) {
    if (certificate != null && !trustedCertificates.contains(certificate)) {
      trustedCertificates.add(certificate);
    }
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
    return new KeyAndCert[0];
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
        debugStream.write((line + "\n").getBytes("UTF-8"));
      } catch (java.io.IOException e) {
        // debug output only
      }
    }
  }

  /** The JSSE context that does the TLS work for this context. */
  javax.net.ssl.SSLContext toJsse() throws GeneralSecurityException {
    TrustManager[] trustManagers = null;
    if (!trustedCertificates.isEmpty()) {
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
      return null;
    }

    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
      return null;
    }
  }
}
