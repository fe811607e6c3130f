/*
 * Wraps the engine keystore service, looked up under the JNDI name "keystore" by either
 * constructor, behind the KeyStoreManager interface. The looked-up service is the only instance
 * state. The view methods (creating a view, listing views, fetching one or several
 * java.security.KeyStore objects) call it and turn each RemoteException into a logged
 * java.security.KeyStoreException. The entry methods work on a KeyStore the caller already holds,
 * rejecting null arguments before delegating to the standard KeyStore API. The last two methods
 * wrap keystores in ISsfProfileKeyStoreImpl and ISsfPabKeyStoreImpl objects.
 */
package com.sap.aii.af.security.impl.keystore;

import com.sap.aii.af.security.impl.core.ISsfPabKeyStoreImpl;
import com.sap.aii.af.security.impl.core.ISsfProfileKeyStoreImpl;
import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.util.Categories;
import com.sap.engine.interfaces.keystore.KeystoreManager;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.rmi.RemoteException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.Properties;

import javax.naming.InitialContext;

/**
 * 
 * 
 * The implementation of this KeyStoreManagerImpl class implements the
 * com.sap.aii.security.lib.KeyStoreManager.
 * 
 * Holds the Keystore Manager looked up from the InitialContext.
 * 
 */
public class KeyStoreManagerImpl implements KeyStoreManager {
	/** Standard trace setup */
	static final Location LOCATION = Location.getLocation(KeyStoreManagerImpl.class);
	static final Category CATEGORY = Categories.SECURITY_ROOT;

	// The keystore service looked up via JNDI
	private KeystoreManager keystoreManager = null;

	/**
	 * Uses the default JNDI environment. keystoreManager is assigned only in the constructors, and
	 * a failed lookup, a failed cast or a null result ends construction with a KeyStoreException,
	 * so every instance holds a non-null service.
	 */
	public KeyStoreManagerImpl() throws KeyStoreException {
		String METHOD = "KeyStoreManagerImpl()";

		try {
			InitialContext initialContext = new InitialContext();

			if (initialContext == null) {
				throw new KeyStoreException(
						"KeyStoreException in Method: KeyStoreManagerImpl()."
								+ " The javax.naming.InitialContext == NULL.");
			} else {
				/* The lookup runs with this class's loader as context class loader */
				ClassLoader old_context_classloader = Thread.currentThread()
						.getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(KeyStoreManagerImpl.class.getClassLoader());
					// The object bound under "keystore" is cast directly. If it has another type,
					// the ClassCastException is caught below, logged with the looked-up name and
					// rethrown as KeyStoreException.
					keystoreManager = (com.sap.engine.interfaces.keystore.KeystoreManager) initialContext.lookup("keystore");
					if (keystoreManager == null) {
						throw new KeyStoreException(
								"KeyStoreException in Method:"
										+ " KeyStoreManagerImpl()."
										+ " The com.sap.engine.interfaces.keystore.KeystoreManager == NULL.");
					}
				} finally {
					// Restoring the loader in finally returns the caller's thread to its original
					// context class loader on every path, including the null-result exception and
					// a NamingException.
					Thread.currentThread().setContextClassLoader(old_context_classloader);
				}
			}
		} catch (ClassCastException ex) {
			CATEGORY
					.logThrowableT(
							Severity.ERROR,
							LOCATION,
							"KeyStoreManagerImpl Method: KeyStoreManagerImpl()",
							"ClassCastException. (KeystoreManager)cont.lookup( Constants.JNDI_LOOKUP_NAME_KEYSTORE_SERVICE ): {0}.",
							new Object[] { "keystore" }, ex);
			throw new KeyStoreException(
					"ClassCastException in Method: KeyStoreManagerImpl()."
							+ " (KeystoreManager)cont.lookup( Constants.JNDI_LOOKUP_NAME_KEYSTORE_SERVICE ): "
							+ "keystore" + ". Message: "
							+ ex.getLocalizedMessage() + ". To-String: "
							+ ex.toString());
		} catch (javax.naming.NamingException ex) {
			CATEGORY
					.logThrowableT(
							Severity.ERROR,
							LOCATION,
							"KeyStoreManagerImpl Method: KeyStoreManagerImpl()",
							"A naming exception is encountered, couldn't instantiate com.sap.engine.interfaces.keystore.KeystoreManager. Message: {0}."
									+ " Explanation: {1}. To-String: {2}",
							new Object[] { ex.getLocalizedMessage(),
									ex.getExplanation(), ex.toString() }, ex);
			throw new KeyStoreException(
					"NamingException in Method: KeyStoreManagerImpl()."
							+ " A naming exception is encountered, couldn't instantiate com.sap.engine.interfaces.keystore.KeystoreManager. Message: "
							+ ex.getLocalizedMessage() + ". Explanation: "
							+ ex.getExplanation() + ". To-String: "
							+ ex.toString());
		}
	}

	/**
	 * Performs the same lookup as the default constructor, but the given properties become the
	 * InitialContext environment. Only NamingException is caught here, so a failing cast reaches
	 * the caller as a ClassCastException.
	 */
	public KeyStoreManagerImpl(Properties properties) throws KeyStoreException {
		String METHOD = "KeyStoreManagerImpl( Properties )";

		try {
			InitialContext initialContext = new InitialContext(properties);

			if (initialContext == null) {
				throw new KeyStoreException(
						"KeyStoreException in Method: KeyStoreManagerImpl( Properties )."
								+ " The javax.naming.InitialContext == NULL.");
			} else {
				// The lookup runs with this class's loader as context class loader
				ClassLoader old_context_classloader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(KeyStoreManagerImpl.class.getClassLoader());
					keystoreManager = (com.sap.engine.interfaces.keystore.KeystoreManager) initialContext.lookup("keystore");
					if (keystoreManager == null) {
						throw new KeyStoreException(
								"KeyStoreException in Method: KeyStoreManagerImpl( Properties )."
										+ " The com.sap.engine.interfaces.keystore.KeystoreManager == NULL.");
					}
				} finally {
					Thread.currentThread().setContextClassLoader(old_context_classloader);
				}
			}
		} catch (javax.naming.NamingException ex) {
			CATEGORY
					.logThrowableT(
							Severity.ERROR,
							LOCATION,
							"KeyStoreManagerImpl Method: KeyStoreManagerImpl( Properties )",
							"A naming exception is encountered, couldn't instantiate com.sap.engine.interfaces.keystore.KeystoreManager. Message: {0}."
									+ " Explanation: {1}. To-String: {2}",
							new Object[] { ex.getLocalizedMessage(),
									ex.getExplanation(), ex.toString() }, ex);
			throw new KeyStoreException(
					"NamingException in Method: KeyStoreManagerImpl( Properties )."
							+ " A naming exception is encountered, couldn't instantiate com.sap.engine.interfaces.keystore.KeystoreManager. Message: "
							+ ex.getLocalizedMessage() + ". Explanation: "
							+ ex.getExplanation() + ". To-String: "
							+ ex.toString());
		}
	}

	/**
	 * Wrapper Method for the Keystore:
	 * com.sap.engine.interfaces.keystore.KeystoreManager.createKeystoreView();
	 * 
	 */
	public void setKeyStoreView(String view, Properties properties)
			throws KeyStoreException {
		// A null view name makes the call do nothing, without an error. The properties are passed
		// on unchecked, null included.
		String METHOD = "setKeyStoreView( String, Properties )";

		try {
			// Create the key store view.
			if (view != null) {
				keystoreManager.createKeystoreView(view, properties);
			}
		} catch (RemoteException ex) {
			CATEGORY
					.logThrowableT(
							Severity.ERROR,
							LOCATION,
							"KeyStoreManagerImpl Method: setKeyStoreView( String, Properties )",
							"A RemoteException encountered. Message: {0}. To-String: {1}.",
							new Object[] { ex.getLocalizedMessage(),
									ex.toString() }, ex);

			throw new KeyStoreException(
					"RemoteException in Method: setKeyStoreView( String, Properties )."
							+ " A RemoteException encountered. Message: "
							+ ex.getLocalizedMessage() + ". To-String: "
							+ ex.toString());
		}
	}

	/**
	 * Wrapper Method for the Keystore:
	 * com.sap.engine.interfaces.keystore.KeystoreManager
	 * .getKeystoreViewAliases();
	 * 
	 * 
	 */
	public String[] getAllKeyStoreViews() throws KeyStoreException {
		String METHOD = "getAllKeyStoreViews()";

		// Stays null only when the lookup throws, and then an exception leaves the method.
		// Otherwise the array from the service is returned directly.
		String[] aKeyStoreView = null;

		try {
			aKeyStoreView = keystoreManager.getKeystoreViewAliases();
		} catch (RemoteException ex) {
			CATEGORY
					.logThrowableT(
							Severity.ERROR,
							LOCATION,
							"KeyStoreManagerImpl Method: getAllKeyStoreViews()",
							"A RemoteException encountered. Message: {0}. To-String: {1}.",
							new Object[] { ex.getLocalizedMessage(),
									ex.toString() }, ex);

			throw new KeyStoreException(
					"RemoteException in Method: getAllKeyStoreViews()."
							+ " A RemoteException encountered. Message: "
							+ ex.getLocalizedMessage() + ". To-String: "
							+ ex.toString());
		}

		return aKeyStoreView;
	}

	/**
	 * Wrapper Method for the Keystore:
	 * com.sap.engine.interfaces.keystore.KeystoreManager
	 * .getKeystore(view);
	 * 
	 * 
	 */
	public java.security.KeyStore getKeyStore(String view)
			throws KeyStoreException {
		String METHOD = "getKeyStore( String )";

		// A null return has three causes: a null view, a view the service reports as missing, or a
		// null KeyStore from the service. Only the last two are logged as warnings, and only when
		// warning trace is enabled.
		if (view == null) {
			return null;
		}
		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY,
					"KeyStoreManagerImpl Method: getKeyStore( String )",
					"KeyStore view: {0}.", new Object[] { view });
		}

		java.security.KeyStore keyStore = null;

		try {
			// Existence is checked first, so a missing view gets its own warning and the service
			// is not asked for its keystore.
			if (keystoreManager.existKeystoreView(view)) {
				keyStore = keystoreManager.getKeystore(view);
				if (keyStore == null) {
					if (LOCATION.beWarning()) {
						LOCATION.warningT(CATEGORY,
								"KeyStoreManagerImpl Method: getKeyStore( String )",
								"The returned KeyStore is NULL: {0}.",
								new Object[] { view });
					}
				} else if (LOCATION.beDebug()) {
					// getProvider() is called only on the non-null branch, so the debug trace does
					// not dereference a missing keystore.
					LOCATION.debugT(CATEGORY,
							"KeyStoreManagerImpl Method: getKeyStore( String )",
							"KeyStore view: {0}. Provider: {1}.",
							new Object[] { view,
									keyStore.getProvider().toString() });
				}
			} else {
				if (LOCATION.beWarning()) {
					LOCATION.warningT(CATEGORY,
							"KeyStoreManagerImpl Method: getKeyStore( String )",
							"The specified KeyStore view does NOT exist: {0}.",
							new Object[] { view });
				}
			}
			return keyStore;
		} catch (RemoteException ex) {
			CATEGORY
					.logThrowableT(
							Severity.ERROR,
							LOCATION,
							"KeyStoreManagerImpl Method: getKeyStore( String )",
							"A RemoteException encountered. Message: {0}. To-String: {1}.",
							new Object[] { ex.getLocalizedMessage(),
									ex.toString() }, ex);
			throw new KeyStoreException(
					"RemoteException in Method: getKeyStore( String ). A RemoteException encountered. Message: "
							+ ex.getLocalizedMessage() + ". To-String: "
							+ ex.toString());
		}
	}

	/**
	 * Wrapper Method for the Keystore:
	 * com.sap.engine.interfaces.keystore.KeystoreManager
	 * .getKeystore(view);
	 * 
	 * 
	 */
	public java.security.KeyStore[] getKeyStores(String[] aView)
			throws KeyStoreException {
		String METHOD = "getKeyStore( String[] )";

		if (aView == null) {
			return null;
		}
		// Prefixes each view with a colon, e.g. views {"A","B"} give ":A:B". The string is built
		// only when debug trace is on.
		if (LOCATION.beDebug()) {
			String views = "";
			for (int i = 0; i < aView.length; i++) {
				views = views.concat(":".concat(aView[i]));
			}
			LOCATION.debugT(CATEGORY,
					"KeyStoreManagerImpl Method: getKeyStore( String[] )",
					"KeyStore view's: {0}.", new Object[] { views });
		}

		java.security.KeyStore[] aKeyStore = null;

		java.security.KeyStore keyStore = null;
		java.util.Vector vKeyStore = new java.util.Vector();

		try {
			// Each view is handled on its own. Missing views and null keystores are skipped with a
			// warning, so the result keeps only the keystores found, in view order. For views
			// {"a","gone","b"} where "gone" does not exist, the result has length 2 and holds the
			// keystores of "a" and "b".
			for (int i = 0; i < aView.length; i++) {
				if (keystoreManager.existKeystoreView(aView[i])) {
					keyStore = keystoreManager.getKeystore(aView[i]);
					if (keyStore != null) {
						vKeyStore.add(keyStore);
						if (LOCATION.beDebug()) {
							LOCATION.debugT(
									CATEGORY,
									"KeyStoreManagerImpl Method: getKeyStore( String[] )",
									"KeyStore view: {0}. Provider: {1}.",
									new Object[] { aView[i],
											keyStore.getProvider().toString() });
						}
					} else {
						if (LOCATION.beWarning()) {
							LOCATION.warningT(
									CATEGORY,
									"KeyStoreManagerImpl Method: getKeyStore( String[] )",
									"The returned KeyStore is NULL: {0}.",
									new Object[] { aView[i] });
						}
					}
				} else {
					if (LOCATION.beWarning()) {
						LOCATION.warningT(
								CATEGORY,
								"KeyStoreManagerImpl Method: getKeyStore( String[] )",
								"The specified KeyStore view does NOT exist: {0}.",
								new Object[] { aView[i] });
					}
				}
			}

			// When nothing was collected, including for an empty input array, the method returns
			// null rather than an empty array. A RemoteException on any view aborts the whole call
			// and drops the keystores already gathered.
			if (!vKeyStore.isEmpty()) {
				aKeyStore = new java.security.KeyStore[vKeyStore.size()];
				for (int i = 0; i < vKeyStore.size(); i++) {
					aKeyStore[i] = (java.security.KeyStore) vKeyStore.get(i);
				}
			} else {
				return aKeyStore;
			}

			return aKeyStore;
		} catch (RemoteException ex) {
			CATEGORY
					.logThrowableT(
							Severity.ERROR,
							LOCATION,
							"KeyStoreManagerImpl Method: getKeyStore( String[] )",
							"A RemoteException encountered. Message: {0}. To-String: {1}.",
							new Object[] { ex.getLocalizedMessage(),
									ex.toString() }, ex);

			throw new KeyStoreException(
					"RemoteException in Method: getKeyStore( String[] ). A RemoteException encountered. Message: "
							+ ex.getLocalizedMessage() + ". To-String: "
							+ ex.toString());
		}
	}

	public String[] getKeyStoreAliases(java.security.KeyStore keyStore)
			throws KeyStoreException {
		String METHOD = "getKeyStoreAliases( KeyStore )";

		if (keyStore == null) {
			return null;
		}

		int i = 0;

		// The array is sized from keyStore.size() before enumerating, and aliases are stored in
		// enumeration order. KeyStore throws KeyStoreException from size() and aliases() when it
		// has not been loaded, and that exception propagates unchanged.
		String[] aAlias = new String[keyStore.size()];

		java.util.Enumeration keyStore_entries = keyStore.aliases();

		while (keyStore_entries.hasMoreElements()) {
			aAlias[i] = (String) keyStore_entries.nextElement();
			i = i + 1;
		}

		return aAlias;
	}

	/**
	 * Wrapper Method for the Keystore:
	 * java.security.KeyStore.setCertificateEntry(alias, certificate);
	 * 
	 */
	public void setCertificateEntry(java.security.KeyStore keyStore,
			String alias, Certificate certificate) throws KeyStoreException {
		String METHOD = "setCertificateEntry( KeyStore, String, Certificate )";

		// Arguments are checked in the order keystore, alias, certificate. Each failure throws its
		// own KeyStoreException before anything is traced or written.
		if (keyStore == null) {
			throw new KeyStoreException(
					"KeyStoreException in Method: setCertificateEntry( KeyStore, String, Certificate )."
							+ " The entered java.security.KeyStore == NULL.");
		}
		if (alias == null) {
			throw new KeyStoreException(
					"KeyStoreException in Method: setCertificateEntry( KeyStore, String, Certificate )."
							+ " The entered keyStore alias == NULL.");
		}
		if (certificate == null) {
			throw new KeyStoreException(
					"KeyStoreException in Method: setCertificateEntry( KeyStore, String, Certificate )."
							+ " The entered certificate == NULL.");
		}
		if (LOCATION.beDebug()) {
			LOCATION.debugT(
					CATEGORY,
					"KeyStoreManagerImpl Method: setCertificateEntry( KeyStore, String, Certificate )",
					"KeyStore alias: {0}; certificate: {1}.", new Object[] {
							alias, certificate });
		}

		// The standard call overwrites an existing certificate entry under the same alias. It
		// throws KeyStoreException if the keystore is not loaded or if the alias names an entry
		// that is not a certificate entry.
		keyStore.setCertificateEntry(alias, certificate);
	}

	/**
	 * Wrapper Method for the Keystore:
	 * java.security.KeyStore.setKeyEntry(alias, key, password, chain);
	 * 
	 */
	public void setKeyEntry(java.security.KeyStore keyStore, String alias,
			Key key, String password, Certificate[] aCertificate)
			throws KeyStoreException {
		String METHOD = "setKeyEntry( KeyStore, String, Key, String, Certificate[] )";

		if (keyStore == null) {
			throw new KeyStoreException(
					"KeyStoreException in Method: setKeyEntry( KeyStore, String, Key, String, Certificate[] )."
							+ " The entered java.security.KeyStore == NULL.");
		}
		if (alias == null) {
			throw new KeyStoreException(
					"KeyStoreException in Method: setKeyEntry( KeyStore, String, Key, String, Certificate[] )."
							+ " The entered keyStore alias == NULL.");
		}
		// Unlike keystore, alias and key, the password and certificate chain are not checked here.
		// Their rules are left to KeyStore.setKeyEntry.
		if (key == null) {
			throw new KeyStoreException(
					"KeyStoreException in Method: setKeyEntry( KeyStore, String, Key, String, Certificate[] )."
							+ " The entered key == NULL.");
		}
		if (LOCATION.beDebug()) {
			// Only the key algorithm is traced, never the key material
			LOCATION.debugT(
					CATEGORY,
					"KeyStoreManagerImpl Method: setKeyEntry( KeyStore, String, Key, String, Certificate[] )",
					"KeyStore alias: {0}; key: {1}; certificate chain: {2}.",
					new Object[] { alias, key.getAlgorithm(), aCertificate });
		}

		// A null password is forwarded as a null char[] instead of calling toCharArray on it.
		// Otherwise a password such as "pw" becomes the chars {'p','w'}.
		if (password != null) {
			keyStore.setKeyEntry(alias, key, password.toCharArray(),
					aCertificate);
		} else {
			keyStore.setKeyEntry(alias, key, null, aCertificate);
		}
	}

	public boolean isCertificateEntry(java.security.KeyStore keyStore,
			String alias) throws KeyStoreException {
		String METHOD = "isCertificateEntry( KeyStore, String )";

		if (keyStore == null) {
			throw new KeyStoreException(
					"KeyStoreException in Method: isCertificateEntry( KeyStore, String )."
							+ " The entered java.security.KeyStore == NULL.");
		}
		if (alias == null) {
			throw new KeyStoreException(
					"KeyStoreException in Method: isCertificateEntry( KeyStore, String )."
							+ " The entered keyStore alias == NULL.");
		}
		if (LOCATION.beDebug()) {
			LOCATION.debugT(
					CATEGORY,
					"KeyStoreManagerImpl Method: isCertificateEntry( KeyStore, String )",
					"KeyStore alias: {0}.", new Object[] { alias });
		}

		// The alias must be contained in the keyStore
		if (!keyStore.containsAlias(alias)) {
			// An unknown alias throws here instead of producing the false that
			// KeyStore.isCertificateEntry would return. So false means the alias exists but holds
			// another kind of entry.
			throw new KeyStoreException(
					"KeyStoreException in Method: isCertificateEntry( KeyStore, String )."
							+ " The entered alias "
							+ alias
							+ " is not contained in the keyStore.");
		} else {
			return keyStore.isCertificateEntry(alias);
		}
	}

	/**
	 * Wrapper Method for the Keystore:
	 * java.security.KeyStore.isKeyEntry(string alias);
	 * 
	 * Is the entry identified by the input parameter KeyStore alias a key
	 * entry. Returns - true if the entry is a key entry, false if not.
	 * 
	 */
	public boolean isKeyEntry(java.security.KeyStore keyStore, String alias)
			throws KeyStoreException {
		String METHOD = "isKeyEntry( KeyStore, String )";

		if (keyStore == null) {
			throw new KeyStoreException(
					"KeyStoreException in Method: isKeyEntry( KeyStore, String )."
							+ " The entered java.security.KeyStore == NULL.");
		}
		if (alias == null) {
			throw new KeyStoreException(
					"KeyStoreException in Method: isKeyEntry( KeyStore, String )."
							+ " The entered keyStore alias == NULL.");
		}
		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY,
					"KeyStoreManagerImpl Method: isKeyEntry( KeyStore, String )",
					"KeyStore alias: {0}.", new Object[] { alias });
		}

		// As in isCertificateEntry, a missing alias throws, so false means the alias exists but is
		// not a key entry.
		if (!keyStore.containsAlias(alias)) {
			throw new KeyStoreException(
					"KeyStoreException in Method: isKeyEntry( KeyStore, String ). The entered alias "
							+ alias + " is not contained in the keyStore.");
		} else {
			return keyStore.isKeyEntry(alias);
		}
	}

	public com.sap.security.api.ssf.ISsfProfile getISsfProfile(
			java.security.KeyStore keyStore, String alias, String password)
			throws KeyStoreException {
		// No arguments are checked here. The keystore, alias and password are passed as given to
		// ISsfProfileKeyStoreImpl.
		return new ISsfProfileKeyStoreImpl(keyStore, alias, password);
	}

	public com.sap.security.api.ssf.ISsfPab getISsfPab(
			java.security.KeyStore[] aKeyStore) throws KeyStoreException {
		// The array, for example the one from getKeyStores, which can be null, is handed to
		// ISsfPabKeyStoreImpl without any check.
		return new ISsfPabKeyStoreImpl(aKeyStore);
	}

}
