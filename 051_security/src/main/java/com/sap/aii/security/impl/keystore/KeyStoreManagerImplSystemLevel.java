/*
 * Puts key store operations behind a blocking front end that hands each one to a separate worker:
 * choosing a key store view, listing views, fetching one or several key stores, reading and
 * writing entries, building certificate chains, and producing ISsfProfile and ISsfPab objects. The
 * constructor can check a runtime permission in the caller's access control context, then creates
 * the single worker and its lock token. Every public method is synchronized on the instance, so
 * the worker's inputs, flag and outputs belong to one call at a time. Several methods return null
 * for null arguments without starting the worker. Worker failures and interrupts reach the caller
 * as a KeyStoreException, or as a CertificateException in the chain lookup.
 */
package com.sap.aii.security.impl.keystore;

import com.sap.aii.security.PermissionManager;
import com.sap.aii.security.SecurityServiceFrame;
import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.util.Categories;
import com.sap.security.api.ssf.ISsfPab;
import com.sap.security.api.ssf.ISsfProfile;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Properties;

/**
 * Runs every key store operation on a separate worker started through the service thread system,
 * while the caller blocks until the worker reports completion. One worker object and one lock
 * token are reused for all calls on this instance, so the public methods are synchronized and run
 * one at a time. Each call first loads its arguments into the worker, then starts it, waits, and
 * only then reads the result and any throwable the worker recorded.
 */
public class KeyStoreManagerImplSystemLevel implements KeyStoreManager {
	/**
	 * Logging location for this class; the methods use it both as the debug gate (beDebug) and as
	 * the location passed when logging interrupts.
	 */
	private final static Location LOCATION = Location.getLocation(KeyStoreManagerImplSystemLevel.class);
	/**
	 * Category under which debug traces and interrupt errors are written; the methods always pass
	 * it together with LOCATION.
	 */
	private final static Category CATEGORY = Categories.SECURITY_ROOT;
	/**
	 * The one worker for this instance, created in the constructor and reused by every method; its
	 * inputs and outputs are overwritten by each init call, so only the call holding the instance
	 * lock may touch it.
	 */
	private KeyStoreManagerThread keyStoreManagerThread = null;
	/**
	 * Monitor shared with the worker; callers wait on it until the worker's processed flag turns
	 * true.
	 */
	private String synchronizationToken = null;

	/**
	 * When ignorePermission is false, the caller must hold the named runtime permission, otherwise
	 * no worker is created and the object cannot be built.
	 */
	public KeyStoreManagerImplSystemLevel(boolean ignorePermission) throws KeyStoreException {
		final String METHOD = "KeyStoreManagerImplSystemLevel( boolean )";
		// A true argument skips the check entirely, so trusted internal callers can build the
		// manager without the permission.
		if(!ignorePermission) {
			// The check runs against the current access control context, so the permission must be
			// granted to the calling code, not only to this class.
			boolean hasPermission = PermissionManager.checkPermissionViaAccessControlContext(new RuntimePermission("XiSecurityRuntimePermission"));
			if(!hasPermission) { //Abort the method now because the required permission is not granted!
				// Thrown as a KeyStoreException rather than an AccessControlException, so callers
				// only need to handle the checked type declared by the interface.
				throw new KeyStoreException("AccessControlException in Method: KeyStoreManagerImplSystemLevel( boolean )" + ". This exception is thrown by the AccessController to indicate that a requested access (to a critical system resource such as the file system or the network) is denied. The reason to deny access can vary. For example, the requested permission might be of an incorrect type, contain an invalid value, or request access that is not allowed according to the security policy. Such information should be given whenever possible at the time the exception is thrown. Please check that your Code has the XiSecurityRuntimePermission.");
			}
		}/*end if*/
		//Instantiate the KeyStoreManagerThread:
		synchronizationToken = new String("Syn");
		// The token is built with new String, so it is a distinct object whose monitor no other
		// code can share through an interned "Syn" literal; the worker gets that same object so
		// both sides agree on the monitor.
		keyStoreManagerThread = new KeyStoreManagerThread(synchronizationToken);
	}

	/**
	 * @see KeyStoreManager#setKeyStoreView(java.lang.String, java.util.Properties)
	 * @throws KeyStoreException
	 */
	public synchronized void setKeyStoreView(String view, Properties properties) throws KeyStoreException {
		// Method label used only in log and exception text.
		final String METHOD = "setKeyStoreView( String, Properties )";
		// Arguments must be loaded into the worker before it starts, since the worker reads them
		// when it runs.
		keyStoreManagerThread.initSetKeyStore(view, properties);
		// Hands the reused worker to the service thread system; the caller does not run the
		// operation itself and only blocks below.
		SecurityServiceFrame.getThreadSystem().startThread(keyStoreManagerThread, true);
		try{
			// wait() releases only the token's monitor; the instance lock from the synchronized
			// method stays held, so no other call can reload the worker while this one waits.
			synchronized(synchronizationToken) {
				// The flag is rechecked after every wake-up, so a spurious wake-up or an early
				// notification just leads to another wait until the worker reports it has
				// processed this call.
				while(!keyStoreManagerThread.getProcessedStatus()) {
					synchronizationToken.wait();
				}/*end while*/
			}/*end synchronized*/
		}catch(InterruptedException ie) {
			//Log error:
			CATEGORY.logThrowableT(500, LOCATION, "KeyStoreManagerImplSystemLevel Method: " + METHOD, "InterruptedException. Another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: {0}. To-String: {1}.", new Object[] { ie.getLocalizedMessage(),ie.toString()}, ie);
			//Throw exception:
			throw new KeyStoreException("InterruptedException in Method: " + METHOD + ". Another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: " + ie.getLocalizedMessage() + ". To-String: " + ie.toString());
		}/*end try*/
		//Retrieve the throwable that might occurred:
		Throwable throwable = keyStoreManagerThread.getThrowable();
		// Whatever the worker recorded, of any throwable type, becomes a KeyStoreException
		// carrying its message and toString; the original is not attached as a cause.
		if(throwable != null) {
			throw new KeyStoreException("KeyStoreManagerImplSystemLevel in Method: " + METHOD + ". A KeyStoreException encountered: " + throwable.getLocalizedMessage() + ". To-String: " + throwable.toString());
		}/*end if*/
	}
	/**
	 * @see KeyStoreManager#getAllKeyStoreViews()
	 * @throws KeyStoreException
	 */
	public synchronized String[] getAllKeyStoreViews() throws KeyStoreException {
		// Method label used only in log and exception text.
		final String METHOD = "getAllKeyStoreViews()";
		// Prepares the worker for a view listing; this call takes no arguments.
		keyStoreManagerThread.initGetAllKeyStoreViews();
		SecurityServiceFrame.getThreadSystem().startThread(keyStoreManagerThread, true);
		try{
			synchronized(synchronizationToken) {
				while(!keyStoreManagerThread.getProcessedStatus()) {
					synchronizationToken.wait();
				}/*end while*/
			}/*end synchronized*/
		}catch(InterruptedException ie) {
			//Log error:
			CATEGORY.logThrowableT(500, LOCATION, "KeyStoreManagerImplSystemLevel Method: " + METHOD, "InterruptedException. Another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: {0}. To-String: {1}.", new Object[] { ie.getLocalizedMessage(),ie.toString()}, ie);
			//Throw exception:
			throw new KeyStoreException("InterruptedException in Method: " + METHOD + ". Another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: " + ie.getLocalizedMessage() + ". To-String: " + ie.toString());
		}/*end try*/
		//Retrieve the views to return:
		String[] aKeyStoreView = keyStoreManagerThread.getAllKeyStoreViews();
		//Retrieve the throwable that might occurred:
		Throwable throwable = keyStoreManagerThread.getThrowable();
		// The views are read before this check but dropped if the worker recorded a throwable, so
		// the caller gets either the array or an exception, never both.
		if(throwable != null) {
			throw new KeyStoreException("KeyStoreManagerImplSystemLevel in Method: " + METHOD + ". A KeyStoreException encountered: " + throwable.getLocalizedMessage() + ". To-String: " + throwable.toString());
		}/*end if*/
		// The array comes as is from the worker; this method adds no null or empty handling of its
		// own.
		return aKeyStoreView;
	}
	/**
	 * @see KeyStoreManager#getKeyStore(java.lang.String)
	 * @throws KeyStoreException
	 */
	public synchronized KeyStore getKeyStore(String view) throws KeyStoreException {
		final String METHOD = "getKeyStore( String )";
		// A null view returns null at once, without debug output and without starting the worker.
		if(view == null) {
			return null;
		}/*end if*/
		// The debug trace is built only when debug is on for the location, so normal calls don't
		// format the message.
		if(LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY, "KeyStoreManagerImplSystemLevel Method: " + METHOD, "KeyStore view: {0}.", new Object[]{view});
		}
		// Loads the view name into the worker before it starts.
		keyStoreManagerThread.initGetKeyStore(view);
		SecurityServiceFrame.getThreadSystem().startThread(keyStoreManagerThread, true);
		try{
			synchronized(synchronizationToken) {
				while(!keyStoreManagerThread.getProcessedStatus()) {
					synchronizationToken.wait();
				}/*end while*/
			}/*end synchronized*/
		}catch(InterruptedException ie) {
			//Log error:
			CATEGORY.logThrowableT(500, LOCATION, "KeyStoreManagerImplSystemLevel Method: " + METHOD, "InterruptedException. Another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: {0}. To-String: {1}.", new Object[] { ie.getLocalizedMessage(),ie.toString()}, ie);
			//Throw exception:
			throw new KeyStoreException("InterruptedException in Method: " + METHOD + ". Another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: " + ie.getLocalizedMessage() + ". To-String: " + ie.toString());
		}/*end try*/
		//Retrieve the KeyStore to return:
		KeyStore keyStore = keyStoreManagerThread.getKeyStore();
		//Retrieve the throwable that might occurred:
		Throwable throwable = keyStoreManagerThread.getThrowable();
		if(throwable != null) {
			throw new KeyStoreException("KeyStoreManagerImplSystemLevel in Method: " + METHOD + ". A KeyStoreException encountered: " + throwable.getLocalizedMessage() + ". To-String: " + throwable.toString());
		}/*end if*/
		// Returned only when no throwable was recorded; otherwise the read value above is
		// discarded.
		return keyStore;
	}
	/**
	 * @see KeyStoreManager#getKeyStores(String[])
	 * @throws KeyStoreException
	 */
	public synchronized KeyStore[] getKeyStores(String[] aView) throws KeyStoreException {
		final String METHOD = "getKeyStore( String[] )";
		// A null array returns null without starting the worker; an empty array is still handed to
		// the worker.
		if(aView == null) {
			return null;
		}//fi
		if(LOCATION.beDebug()) {
			// Builds the debug text by putting a colon before every view, e.g. {"A","B"} gives
			// ":A:B" and an empty array gives "".
			String views = "";
			for(int i=0; i < aView.length; i++) {
				views = views.concat(":".concat(aView[i]));
			}//for
			LOCATION.debugT(CATEGORY, "KeyStoreManagerImplSystemLevel Method: " + METHOD, "KeyStore view's: {0}.", new Object[]{views});
		}//fi
		// Loads the whole array into the worker before it starts.
		keyStoreManagerThread.initGetKeyStores(aView);
		SecurityServiceFrame.getThreadSystem().startThread(keyStoreManagerThread, true);
		try{
			synchronized(synchronizationToken) {
				while(!keyStoreManagerThread.getProcessedStatus()) {
					synchronizationToken.wait();
				}//while
			}//sync
		}catch(InterruptedException ie) {
			//Log error
			CATEGORY.logThrowableT(500, LOCATION, "KeyStoreManagerImplSystemLevel Method: " + METHOD, "InterruptedException. Another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: {0}. To-String: {1}.", new Object[] { ie.getLocalizedMessage(),ie.toString()}, ie);
			throw new KeyStoreException("InterruptedException in Method: " + METHOD + ". Another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: " + ie.getLocalizedMessage() + ". To-String: " + ie.toString());
		}//try
		//Retrieve the KeyStores to return:
		KeyStore[] aKeyStore = keyStoreManagerThread.getKeyStores();
		//Retrieve the throwable that might occurred:
		Throwable throwable = keyStoreManagerThread.getThrowable();
		// Any recorded throwable fails the whole call, so no partial array of key stores is
		// returned.
		if(throwable != null) {
			throw new KeyStoreException("KeyStoreManagerImplSystemLevel in Method: " + METHOD + ". A KeyStoreException encountered: " + throwable.getLocalizedMessage() + ". To-String: " + throwable.toString());
		}//fi
		// The array comes from the worker as is; its length and order are whatever the worker
		// produced.
		return aKeyStore;
	}
	/**
	 * @see KeyStoreManager#getKeyStoreAliases(java.security.KeyStore)
	 * @throws KeyStoreException
	 */
	public synchronized String[] getKeyStoreAliases(KeyStore keyStore) throws KeyStoreException {
		final String METHOD = "getKeyStoreAliases( KeyStore )";
		// A null key store returns null without starting the worker.
		if(keyStore == null) {
			return null;
		}/*end if*/
		//Prepare the KeyStoreManagerThread:
		keyStoreManagerThread.initGetKeyStoreAliases(keyStore);
		// Same start-then-wait round trip as every other method; the aliases are only valid once
		// the processed flag is true.
		SecurityServiceFrame.getThreadSystem().startThread(keyStoreManagerThread, true);
		try{
			synchronized(synchronizationToken) {
				while(!keyStoreManagerThread.getProcessedStatus()) {
					synchronizationToken.wait();
				}/*end while*/
			}/*end synchronized*/
		}catch(InterruptedException ie) {
			//Log error:
			CATEGORY.logThrowableT(500, LOCATION, "KeyStoreManagerImplSystemLevel Method: " + METHOD, "InterruptedException. Another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: {0}. To-String: {1}.", new Object[] { ie.getLocalizedMessage(),ie.toString()}, ie);
			//Throw exception:
			throw new KeyStoreException("InterruptedException in Method: " + METHOD + ". Another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: " + ie.getLocalizedMessage() + ". To-String: " + ie.toString());
		}/*end try*/
		//Retrieve the aliases to return:
		String[] aAlias = keyStoreManagerThread.getKeyStoreAliases();
		//Retrieve the throwable that might occurred:
		Throwable throwable = keyStoreManagerThread.getThrowable();
		// Aliases are read above but thrown away if the worker recorded a throwable.
		if(throwable != null) {
			throw new KeyStoreException("KeyStoreManagerImplSystemLevel in Method: " + METHOD + ". A KeyStoreException encountered: " + throwable.getLocalizedMessage() + ". To-String: " + throwable.toString());
		}/*end if*/
		return aAlias;
	}
	/**
	 * @see KeyStoreManager#setCertificateEntry(java.security.KeyStore, java.lang.String, java.security.cert.Certificate)
	 * @throws KeyStoreException
	 */
	public synchronized void setCertificateEntry(KeyStore keyStore, String alias, Certificate certificate) throws KeyStoreException {
		// Method label used only in log and exception text.
		final String METHOD = "setCertificateEntry( KeyStore, String, Certificate )";
		//Prepare the KeyStoreManagerThread:
		keyStoreManagerThread.initSetCertificateEntry(keyStore, alias, certificate);
		// No null checks here: key store, alias and certificate go to the worker as given, and any
		// failure it records comes back below as a KeyStoreException.
		SecurityServiceFrame.getThreadSystem().startThread(keyStoreManagerThread, true);
		try{
			synchronized(synchronizationToken) {
				while(!keyStoreManagerThread.getProcessedStatus()) {
					synchronizationToken.wait();
				}/*end while*/
			}/*end synchronized*/
		}catch(InterruptedException ie) {
			//Log error:
			CATEGORY.logThrowableT(500, LOCATION, "KeyStoreManagerImplSystemLevel Method: " + METHOD, "InterruptedException. Another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: {0}. To-String: {1}.", new Object[] { ie.getLocalizedMessage(),ie.toString()}, ie);
			//Throw exception:
			throw new KeyStoreException("InterruptedException in Method: " + METHOD + ". Another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: " + ie.getLocalizedMessage() + ". To-String: " + ie.toString());
		}/*end try*/
		//Retrieve the throwable that might occurred:
		Throwable throwable = keyStoreManagerThread.getThrowable();
		if(throwable != null) {
			// A write that fails in the worker shows up only here; the method has no return value
			// to signal success.
			throw new KeyStoreException("KeyStoreManagerImplSystemLevel in Method: " + METHOD + ". A KeyStoreException encountered: " + throwable.getLocalizedMessage() + ". To-String: " + throwable.toString());
		}/*end if*/
	}
	/**
	 * @see KeyStoreManager#setKeyEntry(java.security.KeyStore, java.lang.String, java.security.Key, java.lang.String, java.security.cert.Certificate[])
	 * @throws KeyStoreException
	 */
	public synchronized void setKeyEntry(KeyStore keyStore, String alias, Key key, String password, Certificate[] aCertificate) throws KeyStoreException {
		// Method label used only in log and exception text.
		final String METHOD = "setKeyEntry( KeyStore, String, Key, String, Certificate[] )";
		//Prepare the KeyStoreManagerThread:
		keyStoreManagerThread.initSetKeyEntry(keyStore, alias, key, password, aCertificate);
		// Key, password and certificate array were loaded into the worker just above, unchecked,
		// before it starts.
		SecurityServiceFrame.getThreadSystem().startThread(keyStoreManagerThread, true);
		try{
			synchronized(synchronizationToken) {
				while(!keyStoreManagerThread.getProcessedStatus()) {
					synchronizationToken.wait();
				}/*end while*/
			}/*end synchronized*/
		}catch(InterruptedException ie) {
			//Log error:
			CATEGORY.logThrowableT(500, LOCATION, "KeyStoreManagerImplSystemLevel Method: " + METHOD, "InterruptedException. Another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: {0}. To-String: {1}.", new Object[] { ie.getLocalizedMessage(),ie.toString()}, ie);
			//Throw exception:
			throw new KeyStoreException("InterruptedException in Method: " + METHOD + ". Another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: " + ie.getLocalizedMessage() + ". To-String: " + ie.toString());
		}/*end try*/
		//Retrieve the throwable that might occurred:
		Throwable throwable = keyStoreManagerThread.getThrowable();
		if(throwable != null) {
			// Any worker failure during the key write is reported as a KeyStoreException.
			throw new KeyStoreException("KeyStoreManagerImplSystemLevel in Method: " + METHOD + ". A KeyStoreException encountered: " + throwable.getLocalizedMessage() + ". To-String: " + throwable.toString());
		}/*end if*/
	}
	/**
	 * @see KeyStoreManager#getCertificateChain(java.security.cert.X509Certificate, java.security.KeyStore[])
	 * @throws KeyStoreException
	 * @throws CertificateException
	 */
	public synchronized X509Certificate[] getCertificateChain(X509Certificate leaf, KeyStore[] aKeyStore) throws KeyStoreException, CertificateException {
		final String METHOD = "getCertificateChain( X509Certificate, java.security.KeyStore[] )";
		// A null leaf returns null before the key stores are looked at.
		if(leaf == null) {
			return null;
		}/*end if*/
		// With no key stores, only a self-signed leaf can form a chain, so the worker is not
		// started.
		if(aKeyStore == null) {
			Principal issuerDN = leaf.getIssuerDN();
			Principal subjectDN = leaf.getSubjectDN();
			// Issuer and subject names are compared with equals; if they match, the leaf signed
			// itself.
			if(issuerDN.equals(subjectDN)) {
				// Example: a root certificate whose issuer and subject are the same name gives a
				// one-element chain holding just the leaf.
				return new X509Certificate[] { leaf };
			}else {
				// A leaf issued by a different name has no chain without key stores, so null is
				// returned.
				return null;
			}/*end if*/
		}/*end if*/
		//Prepare the KeyStoreManagerThread:
		keyStoreManagerThread.initGetCertificateChain(leaf, aKeyStore);
		// With key stores present, the worker builds the chain from the loaded leaf and array.
		SecurityServiceFrame.getThreadSystem().startThread(keyStoreManagerThread, true);
		try{
			synchronized(synchronizationToken) {
				while(!keyStoreManagerThread.getProcessedStatus()) {
					synchronizationToken.wait();
				}/*end while*/
			}/*end synchronized*/
		}catch(InterruptedException ie) {
			//Log error:
			CATEGORY.logThrowableT(500, LOCATION, "KeyStoreManagerImplSystemLevel Method: " + METHOD, "InterruptedException. Another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: {0}. To-String: {1}.", new Object[] { ie.getLocalizedMessage(),ie.toString()}, ie);
			//Throw exception:
			throw new KeyStoreException("InterruptedException in Method: " + METHOD + ". Another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: " + ie.getLocalizedMessage() + ". To-String: " + ie.toString());
		}/*end try*/
		//Retrieve the certificate chain to return:
		X509Certificate[] aX509Certificate = keyStoreManagerThread.getCertificateChain();
		//Retrieve the throwable that might occurred:
		Throwable throwable = keyStoreManagerThread.getThrowable();
		if(throwable != null) {
			// This is the only method that tells recorded throwables apart by type: a
			// KeyStoreException stays a KeyStoreException.
			if(throwable instanceof KeyStoreException) {
				throw new KeyStoreException("KeyStoreManagerImplSystemLevel in Method: " + METHOD + ". A KeyStoreException encountered: " + throwable.getLocalizedMessage() + ". To-String: " + throwable.toString());
			}else {
				// Every other recorded throwable, whatever its type, is reported as a
				// CertificateException.
				throw new CertificateException("KeyStoreManagerImplSystemLevel in Method: " + METHOD + ". A CertificateException encountered: " + throwable.getLocalizedMessage() + ". To-String: " + throwable.toString());
			}/*end if*/
		}/*end if*/
		// Returned only when the worker recorded nothing; it may be null if the worker produced no
		// chain.
		return aX509Certificate;
	}
	/**
	 * @see KeyStoreManager#isCertificateEntry(java.security.KeyStore, java.lang.String)
	 * @throws KeyStoreException
	 */
	public synchronized boolean isCertificateEntry(KeyStore keyStore, String alias) throws KeyStoreException {
		// Method label used only in log and exception text.
		final String METHOD = "isCertificateEntry( KeyStore, String )";
		//Prepare the KeyStoreManagerThread:
		keyStoreManagerThread.initIsCertificateEntry(keyStore, alias);
		// Key store and alias go to the worker unchecked, so null handling is left to the worker.
		SecurityServiceFrame.getThreadSystem().startThread(keyStoreManagerThread, true);
		try{
			synchronized(synchronizationToken) {
				while(!keyStoreManagerThread.getProcessedStatus()) {
					synchronizationToken.wait();
				}/*end while*/
			}/*end synchronized*/
		}catch(InterruptedException ie) {
			//Log error:
			CATEGORY.logThrowableT(500, LOCATION, "KeyStoreManagerImplSystemLevel Method: " + METHOD, "InterruptedException. Another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: {0}. To-String: {1}.", new Object[] { ie.getLocalizedMessage(),ie.toString()}, ie);
			//Throw exception:
			throw new KeyStoreException("InterruptedException in Method: " + METHOD + ". Another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: " + ie.getLocalizedMessage() + ". To-String: " + ie.toString());
		}/*end try*/
		//Retrieve the boolean to return:
		boolean isCertificate = keyStoreManagerThread.isCertificateEntry();
		//Retrieve the throwable that might occurred:
		Throwable throwable = keyStoreManagerThread.getThrowable();
		// If the worker recorded a throwable, the boolean read above is ignored and the call fails
		// instead of returning false.
		if(throwable != null) {
			throw new KeyStoreException("KeyStoreManagerImplSystemLevel in Method: " + METHOD + ". A KeyStoreException encountered: " + throwable.getLocalizedMessage() + ". To-String: " + throwable.toString());
		}/*end if*/
		// True only when the worker found a certificate entry under the alias and recorded no
		// throwable.
		return isCertificate;
	}
	/**
	 * @see KeyStoreManager#isKeyEntry(java.security.KeyStore, java.lang.String)
	 * @throws KeyStoreException
	 */
	public synchronized boolean isKeyEntry(KeyStore keyStore, String alias) throws KeyStoreException {
		// Method label used only in log and exception text.
		final String METHOD = "isKeyEntry( KeyStore, String )";
		//Prepare the KeyStoreManagerThread:
		keyStoreManagerThread.initIsKeyEntry(keyStore, alias);
		// Starts the worker for the key entry test; like isCertificateEntry, it does no null
		// checks first.
		SecurityServiceFrame.getThreadSystem().startThread(keyStoreManagerThread, true);
		try{
			synchronized(synchronizationToken) {
				while(!keyStoreManagerThread.getProcessedStatus()) {
					synchronizationToken.wait();
				}/*end while*/
			}/*end synchronized*/
		}catch(InterruptedException ie) {
			//Log error:
			CATEGORY.logThrowableT(500, LOCATION, "KeyStoreManagerImplSystemLevel Method: " + METHOD, "InterruptedException. Another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: {0}. To-String: {1}.", new Object[] { ie.getLocalizedMessage(),ie.toString()}, ie);
			//Throw exception:
			throw new KeyStoreException("InterruptedException in Method: " + METHOD + ". Another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: " + ie.getLocalizedMessage() + ". To-String: " + ie.toString());
		}/*end try*/
		//Retrieve the boolean to return:
		boolean isKey = keyStoreManagerThread.isKeyEntry();
		//Retrieve the throwable that might occurred:
		Throwable throwable = keyStoreManagerThread.getThrowable();
		// A recorded throwable overrides the boolean result, so a false return always means the
		// worker finished without error.
		if(throwable != null) {
			throw new KeyStoreException("KeyStoreManagerImplSystemLevel in Method: " + METHOD + ". A KeyStoreException encountered: " + throwable.getLocalizedMessage() + ". To-String: " + throwable.toString());
		}/*end if*/
		// True only when the worker found a key entry under the alias and recorded no throwable.
		return isKey;
	}
	/**
	 * @see com.sap.aii.security.lib.KeyStoreManager#getISsfProfile(java.security.KeyStore, java.lang.String, java.lang.String)
	 * @throws KeyStoreException
	 */
	public synchronized ISsfProfile getISsfProfile(KeyStore keyStore, String alias, String password) throws KeyStoreException {
		final String METHOD = "getISsfProfile( KeyStore, String, String )";
		// A null key store returns null without starting the worker.
		if(keyStore == null) {
			return null;
		}/*end if*/
		// A null alias also returns null; the password is not checked and may reach the worker as
		// null.
		if(alias == null) {
			return null;
		}/*end if*/
		//Prepare the KeyStoreManagerThread:
		keyStoreManagerThread.initGetISsfProfile(keyStore, alias, password);
		// The profile is built by the worker from the key store, alias and password loaded just
		// above.
		SecurityServiceFrame.getThreadSystem().startThread(keyStoreManagerThread, true);
		try{
			synchronized(synchronizationToken) {
				while(!keyStoreManagerThread.getProcessedStatus()) {
					synchronizationToken.wait();
				}/*end while*/
			}/*end synchronized*/
		}catch(InterruptedException ie) {
			//Log error:
			CATEGORY.logThrowableT(500, LOCATION, "KeyStoreManagerImplSystemLevel Method: " + METHOD, "InterruptedException. Another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: {0}. To-String: {1}.", new Object[] { ie.getLocalizedMessage(),ie.toString()}, ie);
			//Throw exception:
			throw new KeyStoreException("InterruptedException in Method: " + METHOD + ". Another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: " + ie.getLocalizedMessage() + ". To-String: " + ie.toString());
		}/*end try*/
		//Retrieve the ISsfProfile to return:
		ISsfProfile iSsfProfile = keyStoreManagerThread.getISsfProfile();
		//Retrieve the throwable that might occurred:
		Throwable throwable = keyStoreManagerThread.getThrowable();
		// Any worker failure while building the profile is reported as a KeyStoreException, and
		// the profile read above is dropped.
		if(throwable != null) {
			throw new KeyStoreException("KeyStoreManagerImplSystemLevel in Method: " + METHOD + ". A KeyStoreException encountered: " + throwable.getLocalizedMessage() + ". To-String: " + throwable.toString());
		}/*end if*/
		// Returned only when the worker recorded no throwable.
		return iSsfProfile;
	}
	/**
	 * @see com.sap.aii.security.lib.KeyStoreManager#getISsfPab(java.security.KeyStore[])
	 * @throws KeyStoreException
	 */
	public synchronized ISsfPab getISsfPab(KeyStore[] aKeyStore) throws KeyStoreException {
		final String METHOD = "getISsfPab( KeyStore[] )";
		// A null array returns null without starting the worker; an empty array is still
		// processed.
		if(aKeyStore == null) {
			return null;
		}/*end if*/
		//Prepare the KeyStoreManagerThread:
		keyStoreManagerThread.initGetISsfPab(aKeyStore);
		SecurityServiceFrame.getThreadSystem().startThread(keyStoreManagerThread, true);
		try{
			synchronized(synchronizationToken) {
				while(!keyStoreManagerThread.getProcessedStatus()) {
					synchronizationToken.wait();
				}/*end while*/
			}/*end synchronized*/
		}catch(InterruptedException ie) {
			//Log error:
			CATEGORY.logThrowableT(500, LOCATION, "KeyStoreManagerImplSystemLevel Method: " + METHOD, "InterruptedException. Another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: {0}. To-String: {1}.", new Object[] { ie.getLocalizedMessage(),ie.toString()}, ie);
			//Throw exception:
			throw new KeyStoreException("InterruptedException in Method: " + METHOD + ". Another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: " + ie.getLocalizedMessage() + ". To-String: " + ie.toString());
		}/*end try*/
		//Retrieve the ISsfPab to return:
		ISsfPab iSsfPab = keyStoreManagerThread.getISsfPab();
		//Retrieve the throwable that might occurred:
		Throwable throwable = keyStoreManagerThread.getThrowable();
		// A recorded throwable fails the call even if the worker also produced an ISsfPab.
		if(throwable != null) {
			throw new KeyStoreException("KeyStoreManagerImplSystemLevel in Method: " + METHOD + ". A KeyStoreException encountered: " + throwable.getLocalizedMessage() + ". To-String: " + throwable.toString());
		}/*end if*/
		// The worker's result is returned as is once the round trip has finished without a
		// recorded throwable.
		return iSsfPab;
	}
}
