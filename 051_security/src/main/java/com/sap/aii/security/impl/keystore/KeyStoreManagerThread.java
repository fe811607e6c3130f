package com.sap.aii.security.impl.keystore;

import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.util.Categories;
import com.sap.security.api.ssf.ISsfPab;
import com.sap.security.api.ssf.ISsfProfile;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Properties;

/**
 * <p>
 * This class implements the interface <code>Runnable</code> and executes
 * the methods of a <code>KeyStoreManagerImpl</code>.<br>
 * One of the <code>init...</code> methods selects the operation, <code>run()</code>
 * performs it and the result is read with the matching getter.
 * </p>
 * <br>
 * 
 * @see KeyStoreManagerImpl
 * @see KeyStoreManagerImplSystemLevel
 */
public class KeyStoreManagerThread
    implements Runnable {

    /**
     * Log entries from this class are filed under the location of KeyStoreManagerImplDoPrivileged,
     * not under this class.
     */
    static final Location LOCATION = Location
						      .getLocation(KeyStoreManagerImplDoPrivileged.class);
    private static final Category CATEGORY = Categories.SECURITY_ROOT;

    // Declare/Init Constants for the Run Modes of this Thread:
    private static final int RUN_MODE_GET_ALL_KEYSTORE_VIEWS = 1;
    private static final int RUN_MODE_GET_KEYSTORE = 2;
    private static final int RUN_MODE_GET_KEYSTORES = 3;
    private static final int RUN_MODE_GET_KEYSTORE_ALIASES = 4;
    private static final int RUN_MODE_GET_CERTIFICATE_CHAIN = 5;
    private static final int RUN_MODE_IS_CERTIFICATE_ENTRY = 6;
    private static final int RUN_MODE_IS_KEY_ENTRY = 7;
    private static final int RUN_MODE_GET_ISSF_PROFILE = 8;
    private static final int RUN_MODE_GET_ISSF_PAB = 9;
    private static final int RUN_MODE_SET_KEYSTORE = 10;
    private static final int RUN_MODE_SET_CERTIFICATE_ENTRY = 11;
    private static final int RUN_MODE_SET_KEY_ENTRY = 12;

    // Current Run Mode of this Thread:
    private int RUN_MODE = 0;

    // Store Input (request) Parameter for the Methods of the Thread:
    private Properties initKeyStoreProperties = null;
    private String[] initKeyStoreViews = null;
    private String initKeyStoreView = null;
    private KeyStore initKeyStore = null;
    private KeyStore[] initAKeyStore = null;
    private X509Certificate initX509Certificate = null;
    private String initAlias = null;
    private String initPassword = null;
    private Certificate initCertificate = null;
    private Certificate[] initCertificateChain = null;
    private Key initKey = null;

    /* keyStoreManager Object that encapsulates the Crypto-/ KeyStore-Methods: */
    private KeyStoreManager keyStoreManager = null;

    // Synchronization Token:
    private String synchronizationToken = null;

    /* Status: In-Active or Processed: */
    private boolean isProcessed = false;

    // Container to store/export possible Exceptions/Throwables:
    private Throwable e = null;

    // Parameter to store/export the Results of the Methods of the Thread:
    private String[] aKeyStoreView = null;
    private String[] aAlias = null;
    private KeyStore keyStore = null;
    private KeyStore[] aKeyStore = null;
    private X509Certificate[] aX509Certificate = null;
    private boolean isCertificate = false;
    private boolean isKey = false;
    private ISsfProfile iSsfProfile = null;
    private ISsfPab iSsfPab = null;

    /**
     * Constructor for the KeyStoreManagerThread.<br>
     * 
     * @param synchronizationToken
     *            token for the synchronization between the Threads.
     * @throws KeyStoreException
     *             if the synchronization token is NULL.
     */
    public KeyStoreManagerThread(String synchronizationToken)
	throws KeyStoreException {
	String METHOD = "KeyStoreManagerThread( String )";
	// run() synchronizes on the token, so a null token would fail there; it is rejected here
	// instead.
	if (synchronizationToken == null) {
	    throw new KeyStoreException(
				    "KeyStoreException in Method: "
					    + "KeyStoreManagerThread( String ). The synchronization Token == NULL. Can NOT start System-Level-Thread.");
	}

	// Create the KeyStoreManagerImpl Object that encapsulates the KeyStore-
	// Methods:
	keyStoreManager = new KeyStoreManagerImpl();

	// The token is the monitor shared with the waiting caller, who must wait on this same object
	// to be woken by run().
	this.synchronizationToken = synchronizationToken;
	this.isProcessed = false;
    }

    /**
     * Gets the Processed Status of the Thread. If the return Status
     * <code>getProcessedStatus()</code> == TRUE, then the requested
     * operation is finished and its results can be read.
     */
    public boolean getProcessedStatus() {
	// This is set true in run()'s finally block, so it is also true after a failed operation;
	// check getThrowable() before reading a result.
	return isProcessed;
    }

    public Throwable getThrowable() {
	// Holds a new exception that carries only the message and toString of the one caught, whose
	// stack trace goes only to the log. It is null after any init method and after a run that
	// succeeded.
	return e;
    }

    /*********************** Init for Write-Functions ****************/

    public void initSetKeyStore(String view, Properties properties) {
	// This operation has no result getter; success shows as processed status true with a null
	// throwable.
	init();
	RUN_MODE = RUN_MODE_SET_KEYSTORE;
	this.initKeyStoreView = view;
	this.initKeyStoreProperties = properties;
    }

    /*********************** Init for Read-Functions *****************/

    /** Used method: <code>KeyStoreManagerThread.keyStoreManager.
     * getAllKeyStoreViews()</code>.<br>
     * The result is the list of existing KeyStore-Views. */
    public void initGetAllKeyStoreViews() {
	init();
	RUN_MODE = RUN_MODE_GET_ALL_KEYSTORE_VIEWS;
    }

    /** Used method: <code>KeyStoreManagerThread.keyStoreManager.
     * getKeyStore( String keyStoreView )</code>.<br>
     * The result is the KeyStore of the keyStoreView. */
    public void initGetKeyStore(String keyStoreView) {
	init();
	RUN_MODE = RUN_MODE_GET_KEYSTORE;
	this.initKeyStoreView = keyStoreView;
    }

    /** Used method: <code>KeyStoreManagerThread.keyStoreManager.
     * getKeyStores( String[] keyStoreViews )</code>.<br>
     * The result is the KeyStores of the keyStoreViews. */
    public void initGetKeyStores(String[] keyStoreViews) {
	init();
	RUN_MODE = RUN_MODE_GET_KEYSTORES;
	this.initKeyStoreViews = keyStoreViews;
    }

    /** Used method: <code>KeyStoreManagerThread.keyStoreManager.
     * getKeyStoreAliases( KeyStore keyStore )</code>.<br>
     * The result is the Aliases of the KeyStore. */
    public void initGetKeyStoreAliases(KeyStore keyStore) {
	init();
	RUN_MODE = RUN_MODE_GET_KEYSTORE_ALIASES;
	this.initKeyStore = keyStore;
    }

    /** Used method: <code>KeyStoreManagerThread.keyStoreManager.
     * getCertificateChain( X509Certificate x509Certificate, KeyStore[] aKeyStore )
     * </code>.<br>
     * The result is the Certificate-Chain of the X509 Certificate. */
    public void initGetCertificateChain(
					X509Certificate x509Certificate,
					KeyStore[] aKeyStore) {
	init();
	RUN_MODE = RUN_MODE_GET_CERTIFICATE_CHAIN;
	this.initX509Certificate = x509Certificate;
	this.initAKeyStore = aKeyStore;
    }

    /**
     * Selects setCertificateEntry on the given KeyStore under the alias. There is no result
     * getter; only the throwable reports failure.
     */
    public void initSetCertificateEntry(
					KeyStore keyStore,
					String alias,
					Certificate certificate) {
	init();
	RUN_MODE = RUN_MODE_SET_CERTIFICATE_ENTRY;
	this.initKeyStore = keyStore;
	this.initAlias = alias;
	this.initCertificate = certificate;
    }

    /**
     * Selects setKeyEntry for the key, its password and certificate chain under the alias. Like
     * the other write modes, it reports only through the throwable.
     */
    public void initSetKeyEntry(
				KeyStore keyStore,
				String alias,
				Key key,
				String password,
				Certificate[] certificateChain) {
	init();
	RUN_MODE = RUN_MODE_SET_KEY_ENTRY;
	this.initKeyStore = keyStore;
	this.initAlias = alias;
	this.initKey = key;
	this.initPassword = password;
	this.initCertificateChain = certificateChain;
    }

    /** Used method: <code>KeyStoreManagerThread.keyStoreManager.
     * isCertificateEntry( KeyStore keyStore, String alias )</code>.<br>
     * The result is the boolean Status if the keyStore Entry is a
     * Certificate Entry. */
    public void initIsCertificateEntry(KeyStore keyStore, String alias) {
	init();
	RUN_MODE = RUN_MODE_IS_CERTIFICATE_ENTRY;
	this.initKeyStore = keyStore;
	this.initAlias = alias;
    }

    /** Used method: <code>KeyStoreManagerThread.keyStoreManager.
     * isKeyEntry( KeyStore keyStore, String alias )</code>.<br>
     * The result is the boolean Status if the keyStore Entry is a
     * Key Entry. */
    public void initIsKeyEntry(KeyStore keyStore, String alias) {
	init();
	RUN_MODE = RUN_MODE_IS_KEY_ENTRY;
	this.initKeyStore = keyStore;
	this.initAlias = alias;
    }

    /** Used method: <code>KeyStoreManagerThread.keyStoreManager.
     * getISsfProfile( KeyStore keyStore, String alias, String password )
     * </code>.<br>
     * The result is the iSsfProfile. */
    public void initGetISsfProfile(
				   KeyStore keyStore,
				   String alias,
				   String password) {
	init();
	RUN_MODE = RUN_MODE_GET_ISSF_PROFILE;
	this.initKeyStore = keyStore;
	this.initAlias = alias;
	this.initPassword = password;
    }

    /** Used method: <code>KeyStoreManagerThread.keyStoreManager.
     * getISsfPab( KeyStore[] keyStores )</code>.<br>
     * The result is the iSsfPab. */
    public void initGetISsfPab(KeyStore[] keyStores) {
	init();
	RUN_MODE = RUN_MODE_GET_ISSF_PAB;
	this.initAKeyStore = keyStores;
    }

    /**
     * Every init method calls this first, so a reused instance does not report the status,
     * throwable or the results cleared here from an earlier operation. Input fields are not
     * cleared; each init method overwrites the ones its mode reads.
     */
    private void init() {
	this.isProcessed = false;
	this.e = null;

	this.aKeyStoreView = null;
	this.aAlias = null;
	this.keyStore = null;
	this.aKeyStore = null;
	this.isCertificate = false;
	this.isKey = false;
	this.iSsfProfile = null;
	this.iSsfPab = null;
    }

    /*********************** access the generic Result Parameters ***************/

    /** Gets the Result KeyStore-View. */
    public String[] getAllKeyStoreViews() {
	return aKeyStoreView;
    }

    /** Gets the Result KeyStore. */
    public KeyStore getKeyStore() {
	return keyStore;
    }

    /** Gets the Result KeyStores. */
    public KeyStore[] getKeyStores() {
	return aKeyStore;
    }

    /** Gets the Result KeyStore Aliases. */
    public String[] getKeyStoreAliases() {
	return aAlias;
    }

    /** Gets the Result Certificate-Chain. */
    public X509Certificate[] getCertificateChain() {
	return aX509Certificate;
    }

    /** Gets the Result boolean, if Entry is Certificate Entry. */
    public boolean isCertificateEntry() {
	return isCertificate;
    }

    /** Gets the Result boolean, if Entry is Key Entry. */
    public boolean isKeyEntry() {
	return isKey;
    }

    /** Gets the Result ISsfProfile. */
    public ISsfProfile getISsfProfile() {
	return iSsfProfile;
    }

    /** Gets the Result ISsfPab. */
    public ISsfPab getISsfPab() {
	return iSsfPab;
    }

    // The run() method implements the Crypto-Operation:
    public void run() {
	// Used only in the log messages of the two specific catch blocks below.
	String METHOD = "run()";

	// Only one operation at a time runs under the synchronization token:
	synchronized (synchronizationToken) {
	    // Perform the operation selected by the Run Mode:
	    try {
		// Run mode 0 (no init method called) matches no case, so run() then does nothing but mark
		// the thread processed and notify the waiters.
		switch (RUN_MODE) {
		    case RUN_MODE_GET_ALL_KEYSTORE_VIEWS: {
			aKeyStoreView = keyStoreManager.getAllKeyStoreViews();
			break;
		    }
		    case RUN_MODE_GET_KEYSTORE: {
			keyStore =
				keyStoreManager.getKeyStore(initKeyStoreView);
			break;
		    }
		    case RUN_MODE_GET_KEYSTORES: {
			aKeyStore =
				keyStoreManager.getKeyStores(initKeyStoreViews);
			break;
		    }
		    case RUN_MODE_GET_KEYSTORE_ALIASES: {
			aAlias = keyStoreManager.getKeyStoreAliases(initKeyStore);
			break;
		    }
		    case RUN_MODE_GET_CERTIFICATE_CHAIN: {
			aX509Certificate =
				keyStoreManager.getCertificateChain(
								    initX509Certificate,
								    initAKeyStore);
			break;
		    }
		    case RUN_MODE_IS_CERTIFICATE_ENTRY: {
			isCertificate =
				keyStoreManager.isCertificateEntry(
								   initKeyStore,
								   initAlias);
			break;
		    }
		    case RUN_MODE_IS_KEY_ENTRY: {
			isKey =
				keyStoreManager.isKeyEntry(initKeyStore, initAlias);
			break;
		    }
		    case RUN_MODE_GET_ISSF_PROFILE: {
			iSsfProfile =
				keyStoreManager.getISsfProfile(
							       initKeyStore,
							       initAlias,
							       initPassword);
			break;
		    }
		    case RUN_MODE_GET_ISSF_PAB: {
			iSsfPab = keyStoreManager.getISsfPab(initAKeyStore);
			break;
		    }
		    // The cast always holds because the constructor assigns a KeyStoreManagerImpl. The
		    // three write operations are called through that type.
		    case RUN_MODE_SET_KEYSTORE: {
			((KeyStoreManagerImpl) keyStoreManager).setKeyStoreView(initKeyStoreView,
										initKeyStoreProperties);
			break;
		    }
		    case RUN_MODE_SET_CERTIFICATE_ENTRY: {
			((KeyStoreManagerImpl) keyStoreManager).setCertificateEntry(initKeyStore,
										    initAlias,
										    initCertificate);
			break;
		    }
		    case RUN_MODE_SET_KEY_ENTRY: {
			((KeyStoreManagerImpl) keyStoreManager).setKeyEntry(initKeyStore,
									    initAlias,
									    initKey,
									    initPassword,
									    initCertificateChain);
			break;
		    }
		}
	    }
	    // catch all necessary Java Exceptions:
	    catch (KeyStoreException e) {
		CATEGORY.logThrowableT(Severity.ERROR,
				       LOCATION,
				       "KeyStoreManagerThread Method: " + METHOD,
				       "A KeyStore-Exception is encountered. Message: {0}. To-String: {1}",
				       new Object[] {
						     e.getLocalizedMessage(),
						     e.toString() },
				       e);
		// The KeyStoreException is replaced by a new one, so callers see this message, not the
		// original cause.
		this.e =
			 new KeyStoreException(
					       "A KeyStore-Exception in Method: "
						       + "run(). Message: "
						       + e.getLocalizedMessage()
						       + ". To-String: "
						       + e.toString());
	    }
	    catch (java.security.cert.CertificateException e) {
		/* Log: A Certificate-Exception is encountered. */
		CATEGORY.logThrowableT(
				       Severity.ERROR,
				       LOCATION,
				       "KeyStoreManagerThread Method: " + METHOD,
				       "A Certificate-Exception is encountered. Message: {0}. To-String: {1}",
				       new Object[] {
						     e.getLocalizedMessage(),
						     e.toString() },
				       e);
		// Certificate errors keep their type, so callers can tell them apart from keystore errors.
		this.e =
			 new CertificateException(
						  "A Certificate-Exception in Method: "
							  + "run(). Message: "
							  + e.getLocalizedMessage()
							  + ". To-String: "
							  + e.toString());
	    }
	    catch (Exception e) {
		/* Log: Exception. */
		CATEGORY.logThrowableT(
				       Severity.ERROR,
				       LOCATION,
				       "KeyStoreManagerThread" + "." + "run()",
				       "Exception.",
				       new Object[] {
						     e.getLocalizedMessage(),
						     e.toString() },
				       e);
		// Any other Exception is reported as a KeyStoreException, so the throwable is only ever
		// one of these two types. An Error is not caught: it leaves the throwable null, although
		// the finally block still marks the thread processed.
		this.e =
			 new KeyStoreException("Exception in Method: "
				 + "run(). Message: "
				 + e.getLocalizedMessage()
				 + ". To-String: "
				 + e.toString());
	    }
	    finally {
		// Runs on success and on failure alike, so a waiting caller is always released. notifyAll
		// must be called while the token's monitor is held, which the enclosing synchronized block
		// ensures.
		this.isProcessed = true;
		synchronizationToken.notifyAll();
	    }
	}
    }
}
