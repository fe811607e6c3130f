/*
 * Creates an HttpURLConnection for a URL according to its protocol. Plain http URLs are opened
 * directly with URL.openConnection, while https URLs go through a SecureConnectionFactory built
 * from a key store view looked up over JNDI. One shared instance is handed out by getInstance, and
 * the overload that takes a KeyStore accepts only null. Every https connection builds a fresh
 * secure connection factory, so the JNDI lookup and the key store read are repeated on each call,
 * and debug logging adds alias listings and an SSL debug stream.
 */
package com.sap.aii.util.hmi.api;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.AIIProperties;
import com.sap.aii.util.misc.api.BaseException;
import com.sap.engine.interfaces.keystore.KeystoreManager;
import com.sap.security.core.server.https.SecureConnectionFactory;
import com.sap.security.core.server.https.Utils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.util.Enumeration;

import javax.naming.Context;
import javax.naming.InitialContext;

public class HmiHttpsURLConnectionFactory implements IHmiHttpURLConnectionFactory
{

private static final String               sClassname = HmiHttpsURLConnectionFactory.class.getName();
private static final Logger               sLogger = Logger.getLogger(sClassname);

private static HmiHttpsURLConnectionFactory sSingleton;

private HmiHttpsURLConnectionFactory()
{

}

public static HmiHttpsURLConnectionFactory getInstance()
{
  // The instance is created on the first call and reused afterwards; since the constructor is
  // private, this is the only way to obtain one.
  if (sSingleton == null) sSingleton = new HmiHttpsURLConnectionFactory();
  return sSingleton;
}

/**
 * The factory for callers that name the trusted certificate authorities; this factory takes them
 * from the server's key store, so only null (the server's own) is accepted.
 */
public static HmiHttpsURLConnectionFactory getInstance(KeyStore aKeystoreTrustedCAs)
{
  if (aKeystoreTrustedCAs != null) throw new IllegalArgumentException("Trusted CAs are read from the server's key store");
  return getInstance();
}

/**
 * Creates HTTP(S) connection to aUrl.
 */
public HttpURLConnection createConnection(URL aUrl) throws Exception
{
  if (aUrl == null) throw HmiCoreException.newProgrammingModelViolation(sClassname, "createConnection(URL aUrl)", "aUrl == null");
  // Any other scheme, for example ftp, falls through to the last branch and raises a programming
  // model violation.
  if ("http".equals(aUrl.getProtocol())) return createHttpConnection(aUrl);
  else if ("https".equals(aUrl.getProtocol())) return createHttpsConnectionViaSSF(aUrl);
  else throw HmiCoreException.newProgrammingModelViolation(sClassname, "createConnection(URL aUrl)", "Unsupported protocol " + aUrl.getProtocol() + " -- supported protocols are http and https");
}

/**
 * Creates HTTP connection to aUrl.
 */
private HttpURLConnection createHttpConnection(URL aUrl) throws Exception
{
  // createConnection has already checked the protocol, so this guard only matters if the method is
  // called from another path.
  if (!"http".equals(aUrl.getProtocol())) throw HmiCoreException.newProgrammingModelViolation(sClassname, "createHttpConnection(URL aUrl)", "!\"http\".equals(aUrl.getProtocol())");
  // The cast holds because an http URL yields an HttpURLConnection.
  return (HttpURLConnection) aUrl.openConnection();
}

/**
 * Creates HTTPS connection to aUrl. Uses SAP SSF (com.sap.security.core.server.https.SecureConnectionFactory)
 */
private HttpURLConnection createHttpsConnectionViaSSF(URL aUrl) throws Exception
{
  if (!"https".equals(aUrl.getProtocol())) throw HmiCoreException.newProgrammingModelViolation(sClassname,  "createHttpsConnection(URL aUrl)", "!\"https\".equals(aUrl.getProtocol())");
  // The debug flag is read once, so that both the URL log message and the SSL debug stream depend
  // on the same decision.
  boolean lDebug = sLogger.isLoggable(Level.DEBUG);

  // 1. Create the SecureConnectionFactory with the trusted CAs
  SecureConnectionFactory lConnectionFactory = getSecureConnectionFactory();

  // 2. Open a connection to the desired URL

  if (lDebug) sLogger.debug("Creating URL connection to \"" + aUrl + "\" ...");
  HttpURLConnection lUrlConnection = lConnectionFactory.createURLConnection(aUrl.toString());

  // 3. Optional: set stream for debugging
  if (lDebug) {
    // Handshake debug output is written to standard output, not to the logger.
    OutputStream lDebugStream = System.out;
    Utils.setSSLDebugStream(lUrlConnection, lDebugStream);
  }

  // 4. Done.
  return lUrlConnection;
}

/**
 * Returns an instance of SecureConnectionFactory. Throws uncaught BaseException if
 * something goes wrong (keystore not found etc.)
 * @throws java.lang.Exception
 */
private static SecureConnectionFactory getSecureConnectionFactory() throws Exception
{

  boolean lDebug = sLogger.isLoggable(Level.DEBUG);

  // 1. Get a reference to the KeystoreManager
  sLogger.debug("Looking up keystore manager ...");
  Context lInitialContext = new InitialContext();
  sLogger.debug("Got initial context.");
  String lJndiName = "keystore";
  sLogger.debug("Looking up \"" + lJndiName + "\"");
  // The name "keystore" must be bound in the initial context; a failed lookup throws
  // NamingException, which propagates to the caller of createConnection.
  KeystoreManager lKeystoreManager = (KeystoreManager) lInitialContext.lookup(lJndiName);
  sLogger.debug("Looking up keystore manager ... DONE.");

  // The view aliases are fetched only when debug logging is enabled, purely for listing.
  if (lDebug) {
    sLogger.debug("Getting keystore view aliases ...");
    String[] lKeystoreViewAliases = lKeystoreManager.getKeystoreViewAliases();
    for (int i = 0; i < lKeystoreViewAliases.length; i++) {
      // The index is 1-based and runs directly into the alias with no separator, so the first
      // alias A is logged as "1A".
      sLogger.debug("" + (i+1) + lKeystoreViewAliases[i]);
    }
    sLogger.debug("Getting keystore view aliases ... DONE.");
  }

  // 2. Get the trusted CAs keystore view (name configurable, default "TrustedCAs")
  AIIProperties lProperties = AIIProperties.getInstance();
  String lKeystoreTrustedCAsName = lProperties.getProperty("ib.server.hmi.trustedcas");
  // A missing or whitespace-only property, such as "  ", falls back to "TrustedCAs"; a non-blank
  // value is used as is, without trimming.
  if (lKeystoreTrustedCAsName == null || lKeystoreTrustedCAsName.trim().length() == 0) lKeystoreTrustedCAsName = "TrustedCAs";
  sLogger.debug("Trusted CAs view name is " + lKeystoreTrustedCAsName);
  KeyStore lKeystoreTrustedCAs = lKeystoreManager.getKeystore(lKeystoreTrustedCAsName);
  // A null view ends the call with a BaseException after an error is logged, so no connection is
  // attempted.
  if (lKeystoreTrustedCAs == null) {
    String lMsg = "Cannot get trusted CAs view " + lKeystoreTrustedCAsName + "!";
    sLogger.error(lMsg + " ==> throwing exception now ...");
    throw new BaseException(lMsg);
  }

  // 3. Optional: list the entries of the view
  if (lDebug) {
    sLogger.debug("Got trusted CAs view. Contained aliases:");
    Enumeration lAliases = lKeystoreTrustedCAs.aliases();
    int lNumberOfCertificates = 0;
    int lNumberOfKeys = 0;
    // Entries are counted by kind; an entry that is neither a certificate nor a key is logged but
    // not counted.
    while (lAliases.hasMoreElements()) {
      String lAlias = (String) lAliases.nextElement();
      if (lKeystoreTrustedCAs.isCertificateEntry(lAlias)) {
        sLogger.debug("Certificate " + lAlias);
        lNumberOfCertificates++;
      }
      else if (lKeystoreTrustedCAs.isKeyEntry(lAlias)) {
        sLogger.debug("Key " + lAlias);
        lNumberOfKeys++;
      }
      else {
        sLogger.debug("Uups ... neither key nor certificate: " + lAlias);
      }
    }
    // Having no certificates only produces a warning, and only when debug is on; the factory is
    // still created.
    if (lNumberOfCertificates == 0) {
      String lMsg = "Trusted CAs view " + lKeystoreTrustedCAsName + " does not contain any certificates -- connection would fail!";
      sLogger.warning(lMsg);
    }
  }

  // 4. Create a SecureConnectionFactory with this keystore only
  sLogger.debug("Creating secure connection factory ...");
  // The looked-up view is the only key store passed; the second argument is null.
  SecureConnectionFactory lConnectionFactory = new SecureConnectionFactory(lKeystoreTrustedCAs, null);
  sLogger.debug("Creating secure connection factory ... DONE.");

  return lConnectionFactory;

}


} // class
