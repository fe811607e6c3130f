/*
 * Runs one key store operation per call of run on its own KeyStoreManagerImpl. A caller first
 * calls one init method, which clears earlier results and error, sets the mode and stores that
 * operation's inputs. run then dispatches on the mode while holding the monitor of the
 * synchronization token. When run ends, with or without a failure, it marks the instance processed
 * and wakes every thread waiting on that token, after which the matching result getter and
 * getThrowable hold the outcome.
 */
package com.sap.aii.af.security.impl.keystore;

import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.util.Categories;
import com.sap.security.api.ssf.ISsfPab;
import com.sap.security.api.ssf.ISsfProfile;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.Properties;

public class KeyStoreManagerThread implements Runnable {

  /**
   * The trace location is named after KeyStoreManagerImplDoPrivileged, not this class. Static
   * initializers run in textual order and the cache field at the bottom has no initializer, so it
   * is still null here and the class is always loaded by name; a missing class surfaces as
   * NoClassDefFoundError from loadClass.
   */
  final static Location LOCATION =  Location.getLocation( KeyStoreManagerThread.keyStoreManagerImplDoPrivilegedClass == null ?
                                                        ( KeyStoreManagerThread.keyStoreManagerImplDoPrivilegedClass = loadClass( "com.sap.aii.af.security.impl.keystore.KeyStoreManagerImplDoPrivileged" ) ) :
                                                          KeyStoreManagerThread.keyStoreManagerImplDoPrivilegedClass );
  final static Category CATEGORY = Categories.SECURITY_ROOT;

  /**
   * Operation codes for RUN_MODE; each init method sets exactly one of them, and run has one case
   * per code.
   */
  private final static int RUN_MODE_GET_ALL_KEYSTORE_VIEWS = 1;
  private final static int RUN_MODE_GET_KEYSTORE           = 2;
  private final static int RUN_MODE_GET_KEYSTORES          = 3;
  private final static int RUN_MODE_GET_KEYSTORE_ALIASES   = 4;
  private final static int RUN_MODE_IS_CERTIFICATE_ENTRY   = 5;
  private final static int RUN_MODE_IS_KEY_ENTRY           = 6;
  private final static int RUN_MODE_GET_ISSF_PROFILE       = 7;
  private final static int RUN_MODE_GET_ISSF_PAB           = 8;
  private final static int RUN_MODE_SET_KEYSTORE           = 9;
  private final static int RUN_MODE_SET_CERTIFICATE_ENTRY  = 10;
  private final static int RUN_MODE_SET_KEY_ENTRY          = 11;

  /**
   * Starts at 0, which no case in run matches: running a fresh instance with no init call performs
   * nothing yet still reports itself processed with no error.
   */
  private int RUN_MODE = 0;
  /**
   * Inputs of the selected operation. init does not clear them, so a field not written by the
   * latest init method keeps what an earlier call put there; each mode reads only fields its own
   * init method writes.
   */
  private Properties initKeyStoreProperties   = null;
  private String[] initKeyStoreViews          = null;
  private String initKeyStoreView             = null;
  private KeyStore initKeyStore               = null;
  private KeyStore[] initAKeyStore            = null;
  private String initAlias                    = null;
  private String initPassword                 = null;
  private Certificate initCertificate         = null;
  private Certificate[] initCertificateChain  = null;
  private Key initKey                         = null;

  private KeyStoreManager keyStoreManager = null;
  /**
   * Monitor shared with the caller: run locks it for the whole operation and notifies on it when
   * done.
   */
  private String synchronizationToken = null;
  /**
   * Set true only in run's finally block, and reset to false by every init method.
   */
  private boolean isProcessed = false;
  /**
   * Failure of the last run, always a KeyStoreException carrying the text of what was thrown; null
   * on success.
   */
  private Throwable e = null;

  /**
   * Results; only the field of the current mode is filled, the others stay at the null or false
   * that init left them.
   */
  private String[] aKeyStoreView  = null;
  private String[] aAlias         = null;
  private KeyStore keyStore       = null;
  private KeyStore[] aKeyStore    = null;
  private boolean isCertificate   = false;
  private boolean isKey           = false;
  private ISsfProfile iSsfProfile = null;
  private ISsfPab iSsfPab         = null;

  /**
   * Rejects a null token up front, since run synchronizes on it and locking null would throw
   * NullPointerException inside run.
   */
  public KeyStoreManagerThread( String synchronizationToken ) throws KeyStoreException {
    final String METHOD = "KeyStoreManagerThread( String )";

    if ( synchronizationToken == null ) {
      throw new KeyStoreException( "KeyStoreException in Method: KeyStoreManagerThread( String ). The synchronization Token == NULL. Can NOT start System-Level-Thread." );
    }

    // Always the concrete KeyStoreManagerImpl, so the casts in the three set cases of run cannot
    // fail for this instance.
    keyStoreManager = new KeyStoreManagerImpl();
    this.synchronizationToken = synchronizationToken;
    isProcessed = false;
  }

  public boolean getProcessedStatus() {
    return isProcessed;
  }

  public Throwable getThrowable() {
    return e;
  }

  public void initSetKeyStore( String view, Properties properties ) {
    init();

    RUN_MODE = RUN_MODE_SET_KEYSTORE;

    initKeyStoreView = view;
    initKeyStoreProperties = properties;
  }

  public void initGetAllKeyStoreViews() {
    init();
    RUN_MODE = RUN_MODE_GET_ALL_KEYSTORE_VIEWS;
  }

  public void initGetKeyStore( String view ) {
    init();
    RUN_MODE = RUN_MODE_GET_KEYSTORE;
    initKeyStoreView = view;
  }

  public void initGetKeyStores( String[] aView ) {
    init();
    RUN_MODE = RUN_MODE_GET_KEYSTORES;
    initKeyStoreViews = aView;
  }

  public void initGetKeyStoreAliases( KeyStore keyStore ) {
    init();
    RUN_MODE = RUN_MODE_GET_KEYSTORE_ALIASES;
    initKeyStore = keyStore;
  }

  public void initSetCertificateEntry( KeyStore keyStore, String alias, Certificate certificate ) {
    init();

    RUN_MODE = RUN_MODE_SET_CERTIFICATE_ENTRY;
    initKeyStore = keyStore;
    initAlias = alias;
    initCertificate = certificate;
  }

  public void initSetKeyEntry( KeyStore keyStore, String alias, Key key, String password, Certificate[] aCertificate ) {
    init();

    RUN_MODE = RUN_MODE_SET_KEY_ENTRY;
    initKeyStore = keyStore;
    initAlias = alias;
    initKey = key;
    initPassword = password;
    initCertificateChain = aCertificate;
  }

  public void initIsCertificateEntry( KeyStore keyStore, String alias ) {
    init();
    RUN_MODE = RUN_MODE_IS_CERTIFICATE_ENTRY;
    initKeyStore = keyStore;
    initAlias = alias;
  }

  public void initIsKeyEntry( KeyStore keyStore, String alias ) {
    init();
    RUN_MODE = RUN_MODE_IS_KEY_ENTRY;
    initKeyStore = keyStore;
    initAlias = alias;
  }

  public void initGetISsfProfile( KeyStore keyStore, String alias, String password ) {
    init();
    RUN_MODE = RUN_MODE_GET_ISSF_PROFILE;
    initKeyStore = keyStore;
    initAlias = alias;
    initPassword = password;
  }

  public void initGetISsfPab( KeyStore[] aKeyStore ) {
    init();
    RUN_MODE = RUN_MODE_GET_ISSF_PAB;
    initAKeyStore = aKeyStore;
  }

  /**
   * Resets status, error and all results before a new operation, so a getter never returns a value
   * from an earlier mode; for example, after a get-key-store run followed by initIsKeyEntry,
   * getKeyStore returns null again.
   */
  private void init() {
    isProcessed = false;
    e = null;
    aKeyStoreView = null;
    aAlias = null;
    keyStore = null;
    aKeyStore = null;
    isCertificate = false;
    isKey = false;
    iSsfProfile = null;
    iSsfPab = null;
  }

  public String[] getAllKeyStoreViews() {
    return aKeyStoreView;
  }

  public KeyStore getKeyStore() {
    return keyStore;
  }

  public KeyStore[] getKeyStores() {
    return aKeyStore;
  }

  public String[] getKeyStoreAliases() {
    return aAlias;
  }

  public boolean isCertificateEntry() {
    return isCertificate;
  }

  public boolean isKeyEntry() {
    return isKey;
  }

  public ISsfProfile getISsfProfile() {
    return iSsfProfile;
  }

  public ISsfPab getISsfPab() {
    return iSsfPab;
  }

  public void run() {
    final String METHOD = "run()";

    // The operation, the error recording and the notification all happen under the token's
    // monitor, so a thread that checks the processed flag while holding the same monitor sees
    // either nothing done or the complete outcome.
    synchronized( synchronizationToken ) {

      try {
        // The three set modes fill no result field; their outcome is reported only through
        // getThrowable.
        switch( RUN_MODE ) {

          case RUN_MODE_GET_ALL_KEYSTORE_VIEWS:
            aKeyStoreView = keyStoreManager.getAllKeyStoreViews();
            break;

          case RUN_MODE_GET_KEYSTORE:
            keyStore = keyStoreManager.getKeyStore( initKeyStoreView );
            break;

          case RUN_MODE_GET_KEYSTORES:
            aKeyStore = keyStoreManager.getKeyStores( initKeyStoreViews );
            break;

          case RUN_MODE_GET_KEYSTORE_ALIASES:
            aAlias = keyStoreManager.getKeyStoreAliases( initKeyStore );
            break;

          case RUN_MODE_IS_CERTIFICATE_ENTRY:
            isCertificate = keyStoreManager.isCertificateEntry( initKeyStore, initAlias );
            break;

          case RUN_MODE_IS_KEY_ENTRY:
            isKey = keyStoreManager.isKeyEntry( initKeyStore, initAlias );
            break;

          case RUN_MODE_GET_ISSF_PROFILE:
            iSsfProfile = keyStoreManager.getISsfProfile( initKeyStore, initAlias, initPassword );
            break;

          case RUN_MODE_GET_ISSF_PAB:
            iSsfPab = keyStoreManager.getISsfPab( initAKeyStore );
            break;

          case RUN_MODE_SET_KEYSTORE:
            ((KeyStoreManagerImpl)keyStoreManager).setKeyStoreView( initKeyStoreView, initKeyStoreProperties );
            break;

          case RUN_MODE_SET_CERTIFICATE_ENTRY:
            ((KeyStoreManagerImpl)keyStoreManager).setCertificateEntry( initKeyStore, initAlias, initCertificate );
            break;

          case RUN_MODE_SET_KEY_ENTRY:
            ((KeyStoreManagerImpl)keyStoreManager).setKeyEntry( initKeyStore, initAlias, initKey, initPassword, initCertificateChain );
            break;
        }

      } catch( KeyStoreException e ) {
        // Logs with severity 500 under the security category, then stores a new KeyStoreException
        // built from the message and toString text; the original exception is not attached as
        // cause.
        CATEGORY.logThrowableT( 500, LOCATION, "KeyStoreManagerThread Method: " + METHOD, "A KeyStore-Exception is encountered. Message: {0}. To-String: {1}", new Object[ ]{ e.getLocalizedMessage(), e.toString() }, e );
        this.e = new KeyStoreException( "A KeyStore-Exception in Method: " + METHOD + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString() );
      } catch( Exception e ) {
        // Any other Exception, including runtime ones such as NullPointerException, is logged and
        // converted to a KeyStoreException the same way. Errors are not caught here, but the
        // finally block still runs.
        CATEGORY.logThrowableT( 500, LOCATION, "KeyStoreManagerThread." + METHOD, "Exception.", new Object[ ]{ e.getLocalizedMessage(), e.toString() }, e );
        this.e = new KeyStoreException( "Exception in Method: " + METHOD + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString() );
      } finally {
        // Runs on success, on caught exceptions and on an uncaught Error, so waiters on the token
        // are woken in every case; notifyAll needs the token's monitor, which the enclosing
        // synchronized block holds.
        isProcessed = true;
        synchronizationToken.notifyAll();
      }
    }
  }

  /**
   * Resolves a class by name for the LOCATION initializer, turning the checked
   * ClassNotFoundException into an unchecked NoClassDefFoundError so it can be called from a
   * static field initializer.
   */
  static Class loadClass( String className ){
    try {
      return Class.forName( className );
    } catch( java.lang.ClassNotFoundException e ) {
      throw new java.lang.NoClassDefFoundError( e.getMessage() );
    }
  }

  /**
   * Cache for the class looked up for LOCATION; declared after LOCATION, so it is read there
   * before any assignment.
   */
  static private Class keyStoreManagerImplDoPrivilegedClass;
}
