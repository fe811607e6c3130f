/*
 * Builds an SSLSocketFactory from key material held by the platform key store manager. The
 * constructor gets a system-level KeyStoreManager and then calls createSSLStore. That method
 * builds an in-memory key store, which is either empty or holds one private key entry copied from
 * a view's profile when client certificate authentication is on. It also fetches the trust store
 * by view name. createSSLSocketFactory then feeds both stored key stores to default-algorithm key
 * and trust manager factories and an SSL context. Every checked failure is logged through the
 * Location tracer and rethrown as SSLException with the original cause attached.
 */
package com.sap.aii.adapter.rest.ejb.security;

import com.sap.aii.af.service.resource.SAPSecurityResources;
import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.XiPermissionMode;
import com.sap.security.api.ssf.ISsfProfile;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * SSLSocketFactory builder class. This is a single use class. Create an instance of
 * this and call createSSLSocketFactory(). This method returns a SSLSocketFactory that is
 * initialized with the configured keystore and truststore.
 *
 *
 */
public class SSLSocketFactoryBuilder {

  /**
   * Shared tracer for all instances; each method brackets its work with entering/exiting calls and
   * logs thrown exceptions through it.
   */
  public static final Location loc = Location.getLocation(SSLSocketFactoryBuilder.class);

  /**
   * Set by createSSLStore and read by createSSLSocketFactory; holds no entries unless client
   * certificate authentication was enabled.
   */
  private KeyStore keyStore;
  private KeyStore trustStore;
  /**
   * Must be set before createSSLStore runs, because getKeyStore and getProfile both look up stores
   * through it.
   */
  private KeyStoreManager manager;

  /**
   * One password used for three things: loading the in-memory key store, protecting its key entry,
   * and initializing the KeyManagerFactory. The three uses must agree, or the key manager cannot
   * recover the private key and createSSLSocketFactory fails with UnrecoverableKeyException.
   */
  private final char[] dummyPassPhrase = "sap123".toCharArray();

  /**
   * Constructor - Initializes the variables required for the socket factory
   * creation.
   *
   * @param ksViewName
   *          Name of the Java Keystore View
   * @param ksEntryName
   *          Entry name within the Java Keystore View
   * @param tsViewName
   *          Java truststore.
   * @param isClientCertAuthEnabled
   *          whether client certificate authentication is used
   * @throws SSLException
   */
  public SSLSocketFactoryBuilder(String ksViewName, String ksEntryName, String tsViewName,
      boolean isClientCertAuthEnabled) throws SSLException {
    final String SIG = "SSLSocketFactoryBuilder(ksViewName, ksEntryName, tsViewName, isClientCertAuthEnabled)";
    loc.entering(SIG, new Object[] { ksViewName, ksEntryName, tsViewName, isClientCertAuthEnabled });

    try {
      // The manager is obtained first because createSSLStore depends on it for every store lookup.
      manager = SAPSecurityResources.getInstance().getKeyStoreManager(
          XiPermissionMode.SYSTEM_LEVEL_FULL);
      createSSLStore(ksViewName, ksEntryName, tsViewName, isClientCertAuthEnabled);
    } catch (KeyStoreException e) {
      // Each checked failure is traced, then wrapped in the same generic SSLException with the
      // original exception kept as its cause.
      loc.catching(SIG, e);
      SSLException ex = new SSLException("General error in SSL connection", e);
      loc.throwing(ex);
      throw ex;
    } catch (NoSuchAlgorithmException e) {
      loc.catching(SIG, e);
      SSLException ex = new SSLException("General error in SSL connection", e);
      loc.throwing(ex);
      throw ex;
    } catch (CertificateException e) {
      loc.catching(SIG, e);
      SSLException ex = new SSLException("General error in SSL connection", e);
      loc.throwing(ex);
      throw ex;
    } catch (IOException e) {
      loc.catching(SIG, e);
      SSLException ex = new SSLException("General error in SSL connection", e);
      loc.throwing(ex);
      throw ex;
    }

    loc.exiting(SIG);
  }

  /*
   * Generate keystore and truststore from the keystoreView and truststoreView
   * respectively. If isClientCertAuthEnabled is true then the certificate details
   * are used to create the keystore.
   */
  public void createSSLStore(String keyStoreView, String keyStoreEntry, String trustStore,
      boolean isClientCertAuthEnabled) throws NoSuchAlgorithmException, CertificateException,
      IOException, SSLException {
    final String SIG = "createSSLStore(keyStoreView, keyStoreEntry, trustStore, isClientCertAuthEnabled)";
    loc.entering(SIG, new Object[] { keyStoreView, keyStoreEntry, trustStore,
        isClientCertAuthEnabled });

    // Both stay null when client certificate authentication is off, so keyStoreView and
    // keyStoreEntry are then never used.
    ISsfProfile profile = null;
    KeyStore viewKeystore = null;

    if (isClientCertAuthEnabled) {
      viewKeystore = getKeyStore(keyStoreView);
      profile = getProfile(viewKeystore, keyStoreEntry);
      loc.debugT(SIG, "Successfully retrieved the keystore and profile : ", new Object[] { profile });
    }

    KeyStore ks = createNewKeyStore();
    // Loading with a null stream initializes an empty store; a KeyStore must be loaded before
    // setKeyEntry, or it throws KeyStoreException.
    ks.load(null, dummyPassPhrase);

    if (isClientCertAuthEnabled) {
      // A missing profile is an error only when client authentication is requested; with it off,
      // the key store stays empty and the socket factory offers no client certificate.
      if (profile == null) {
        loc.debugT(SIG, "Client Certificate Authentication Enabled but retrieved profile is null",
            new Object[0]);
        SSLException ex = new SSLException("Cannot retrieve key store entry", null);
        loc.throwing(ex);
        throw ex;
      } else {
        init(ks, profile, keyStoreEntry);
        loc.debugT(SIG, "Keystore " + keyStoreView + " successfully initialized", new Object[0]);
      }
    }

    // The trust store is fetched by view name whether or not client authentication is enabled.
    this.keyStore = ks;
    this.trustStore = getKeyStore(trustStore);

    loc.exiting(SIG);
  }

  private void init(KeyStore ks, ISsfProfile profile, String entry) throws SSLException {
    final String SIG = "init(ks, profile, entry)";
    loc.entering(SIG, new Object[] { ks, profile, entry });

    try {
      // Copies the profile's private key and certificate chain under the same entry name,
      // protected by dummyPassPhrase so the key manager can read it back later.
      ks.setKeyEntry(entry, profile.getPrivateKey(), dummyPassPhrase, profile.getCertificateChain());
    } catch (KeyStoreException e) {
      SSLException ex = new SSLException("General error in SSL connection", e);
      loc.throwing(ex);
      throw ex;
    }

    loc.exiting(SIG);
  }

  private KeyStore createNewKeyStore() throws SSLException {
    final String SIG = "createNewKeyStore()";
    loc.entering(SIG, new Object[0]);

    KeyStore ks;
    try {
      // The default type comes from the JVM security configuration, not from the view key stores.
      ks = KeyStore.getInstance(KeyStore.getDefaultType());
    } catch (KeyStoreException e) {
      SSLException ex = new SSLException("General error in SSL connection", e);
      loc.throwing(ex);
      throw ex;
    }

    loc.exiting(SIG, ks);
    return ks;
  }

  /*
   * Get the Profile object from the keyStoreView and the keyStoreEntry.
   */
  private ISsfProfile getProfile(KeyStore viewKs, String keyStoreEntry) throws SSLException {
    final String SIG = "getProfile(viewKs, keyStoreEntry)";
    loc.entering(SIG, new Object[] { viewKs, keyStoreEntry });

    ISsfProfile profile;
    try {
      // The returned profile may be null; createSSLStore checks for that case and fails.
      profile = manager.getISsfProfile(viewKs, keyStoreEntry, null);

      if (loc.beDebug()) {
        StringBuilder sb = new StringBuilder();
        // only the key algorithm is logged, never the key material
        sb.append("{{{ Private Key: ").append(
            profile.getPrivateKey() == null ? null : profile.getPrivateKey().getAlgorithm());

        // Wrapping the chain in a List makes the log show each certificate instead of an array
        // identity.
        List<X509Certificate> certs = Arrays.asList(profile.getCertificateChain());
        sb.append("Certs: ").append(certs).append("}}}}");

        loc.debugT(SIG, "IsspProfile for KeyStore: {0}, Entry: {1} = {2}", new Object[] { viewKs,
            keyStoreEntry, sb });
      }
    } catch (KeyStoreException e) {
      SSLException ex = new SSLException("General error in SSL connection", e);
      loc.throwing(ex);
      throw ex;
    }

    loc.exiting(SIG, profile);
    return profile;
  }

  /**
   * Uses the keyStore and trustStore fields filled by the constructor; each call builds a new
   * SSLContext and socket factory.
   */
  public SSLSocketFactory createSSLSocketFactory() throws SSLException {
    final String SIG = "createSSLSocketFactrory()";
    loc.entering(SIG, new Object[0]);

    SSLSocketFactory sslFactory = null;
    try {

      KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory
          .getDefaultAlgorithm());
      TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory
          .getDefaultAlgorithm());

      // With an empty keyStore (client authentication off) the key managers hold no key, so no
      // client certificate is sent during the handshake.
      keyManagerFactory.init(keyStore, dummyPassPhrase);
      if (loc.beDebug()) {
        loc.debugT(SIG, "KeyManagerFactory initialized", new Object[] { keyManagerFactory });
      }

      if (trustManagerFactory == null) {
        SSLException ex = new SSLException("Cannot create trust factory", null);
        loc.throwing(ex);
        throw ex;
      }
      // Per the JSSE contract, a null trustStore would make the factory fall back to the JVM's
      // default trust material.
      trustManagerFactory.init(trustStore);
      if (loc.beDebug()) {
        loc.debugT(SIG, "TrustManagerFactory initialized", new Object[] { trustManagerFactory });
      }

      SSLContext sslContext = SSLContext.getInstance("SSL");
      // A null SecureRandom tells the context to use its default randomness source.
      sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(),
          null);
      loc.debugT(SIG, "SSLContext {0} intialized with Trust Manager {1}", new Object[] { sslContext,
          trustManagerFactory.getTrustManagers() });
      sslFactory = sslContext.getSocketFactory();
    } catch (NoSuchAlgorithmException e) {
      SSLException ex = new SSLException("No such algorithm", e);
      loc.throwing(ex);
      throw ex;
    } catch (KeyStoreException e) {
      loc.catching(SIG, e);
      SSLException ex = new SSLException("Cannot create secure socket", e);
      loc.throwing(ex);
      throw ex;
    } catch (UnrecoverableKeyException e) {
      loc.catching(SIG, e);
      SSLException ex = new SSLException("Cannot create secure socket", e);
      loc.throwing(ex);
      throw ex;
    } catch (KeyManagementException e) {
      loc.catching(SIG, e);
      SSLException ex = new SSLException("Cannot create secure socket", e);
      loc.throwing(ex);
      throw ex;
    }

    loc.exiting(SIG);
    return sslFactory;
  }

  /*
   * get the KeyStore object for the given keyStoreName.
   */
  private KeyStore getKeyStore(String keyStoreName) throws SSLException {
    final String SIG = "getKeyStore(keyStoreName)";
    loc.entering(SIG, new Object[] { keyStoreName });

    KeyStore keystore = null;
    try {
      // Looks up the store by name through the manager; the same method serves both the key store
      // view and the trust store view.
      keystore = manager.getKeyStore(keyStoreName);
    } catch (KeyStoreException e) {
      loc.catching(SIG, e);
      SSLException ex = new SSLException("General error in SSL connection", e);
      loc.throwing(ex);
      throw ex;
    }

    loc.exiting(SIG);
    return keystore;
  }

}
