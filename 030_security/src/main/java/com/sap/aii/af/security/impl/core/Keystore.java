/*
 * Gives static access to Java KeyStores: it lists aliases, gathers certificates from arrays of
 * stores, fetches stores and view names from the keystore manager bound under a JNDI name, and
 * loads stores from a stream. The manager is looked up either in the default InitialContext or in
 * one built from caller properties. Most operations come in pairs, a direct form and a
 * DoPrivileged form that packs the same work into a nested PrivilegedExceptionAction and runs it
 * through AccessController.doPrivileged. Every public method is static synchronized, so callers
 * are serialised on the Keystore class monitor, and privileged actions that call
 * getKeyStoreAliases re-enter it on the same thread. Caught failures are logged to the security
 * category with their cause and rethrown as KeystoreException carrying only a message.
 */
package com.sap.aii.af.security.impl.core;

import com.sap.aii.af.security.impl.exception.KeystoreException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.rmi.RemoteException;
import java.security.AccessController;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * com.sap.aii.af.security.impl.core Access to J2EE keystores, their aliases
 * and certificates, directly or in privileged blocks.
 */
public class Keystore {
	/**
	 * Logging location for the outer class. Each nested action class declares its own LOCATION,
	 * which shadows this one inside it, so log entries written from their run methods are
	 * attributed to the nested class.
	 */
	final static Location LOCATION = Location.getLocation(Keystore.class);
	/**
	 * Single category used by every log call in the file, including those in the nested action
	 * classes, which declare no category of their own.
	 */
	final static Category CATEGORY = Categories.SECURITY_ROOT;

	/**
	 * JNDI name used for every lookup of the keystore manager, both in the default InitialContext
	 * and in one built from caller properties. Whatever is bound there is cast to the engine's
	 * KeystoreManager, and a mismatch surfaces as the ClassCastException handled in each lookup
	 * method.
	 */
	private final static String JNDI_KEYSTORE = "keystore";

	/**
	 * <DL>
	 * <DT><B>functional description: </B></DT>
	 * <DD>Get all certificates from all KeyStores.</DD>
	 * <DT><B>parameters: </B></DT>
	 * <DD>java.security.KeyStore[] aKeyStore: KeyStore array.</DD>
	 * <DT><B>returns: </B></DT>
	 * <DD>java.security.cert.Certificate[]: Certificate array.</DD>
	 * <DT><B>throws: </B></DT>
	 * <DD>com.sap.aii.af.security.impl.exception.KeystoreException: Could not
	 * get all certificates from keystore.</DD>
	 * </DL>
	 */
	public static synchronized Certificate[] getAllCertificates(KeyStore[] aKeyStore) throws KeystoreException {
		String METHOD = "getAllCertificates()";
		Certificate[] aCertificate = null;
		// Results build up in encounter order: store by store in array order, and within a store
		// in the order its alias enumeration yields. The list is local to the call, and the
		// class-level lock already serialises callers of this method.
		Vector<Certificate> vCertificate = new Vector<Certificate>();
		String[] aAlias = null;
		Certificate certificate = null;
		Certificate[] certChain = null;

		// A null array yields null rather than a zero-length array. The result is also null when
		// no certificate is found at all, so callers must always null-check it.
		if (aKeyStore == null) {
			return aCertificate;
		} else {
			try {
				for (int i = 0; i < aKeyStore.length; i++) {
					// getKeyStoreAliases returns null for a null element of the array, so such
					// slots are skipped. A store that was never loaded already fails inside
					// getKeyStoreAliases, and its KeystoreException passes through this method
					// unchanged because the catches below do not match that type.
					aAlias = getKeyStoreAliases(aKeyStore[i]);
					if (aAlias != null) {
						for (int k = 0; k < aAlias.length; k++) {
							// The certificate-entry test and the key-entry test are separate ifs,
							// not if/else. Nothing in this code stops an alias that answers true
							// to both tests from contributing through both branches.
							if (aKeyStore[i].isCertificateEntry(aAlias[k])) {
								certificate = aKeyStore[i].getCertificate(aAlias[k]);
								if (certificate != null) {
									vCertificate.add(certificate);
								}
							}
							// For a key entry, both getCertificate and the whole chain are added.
							// getCertificate returns the first chain element, so each end-entity
							// certificate appears twice. Example: one trusted entry plus one key
							// entry with a three-element chain gives 1 + 1 + 3 = 5 elements, two
							// of them the same certificate. A secret-key entry has neither
							// certificate nor chain, so both null checks skip it.
							if (aKeyStore[i].isKeyEntry(aAlias[k])) {
								certificate = aKeyStore[i].getCertificate(aAlias[k]);
								if (certificate != null) {
									vCertificate.add(certificate);
								}
								certChain = aKeyStore[i].getCertificateChain(aAlias[k]);
								if (certChain != null) {
									for (int j = 0; j < certChain.length; j++) {
										vCertificate.add(certChain[j]);
									}
								}
							}
						}
					}
				}
				// An empty collection gives a null return, not an empty array. From the caller's
				// side, stores holding no certificates cannot be told apart from a null argument.
				if (vCertificate == null || vCertificate.isEmpty()) {
					return aCertificate;
				} else {
					// Copies into an array sized exactly to the collected count, preserving the
					// encounter order described above. Duplicates are kept as collected.
					aCertificate = new Certificate[vCertificate.size()];
					for (int i = 0; i < aCertificate.length; i++) {
						aCertificate[i] = (java.security.cert.Certificate) vCertificate.elementAt(i);
					}
					return aCertificate;
				}
			} catch (ClassCastException e) {
				CATEGORY.logThrowableT(500, LOCATION, "X509CertificateManager." + METHOD,
						"ClassCastException. (java.security.cert.Certificate)vCertificate[...].", new Object[0], e);
				throw new KeystoreException("ClassCastException in Method: " + METHOD + ". (java.security.cert.Certificate)vCertificate[...].");
			} catch (KeyStoreException e) {
				// The KeyStoreException comes from isCertificateEntry, isKeyEntry, getCertificate
				// or getCertificateChain. The original exception is only logged here, and the new
				// KeystoreException holds just a message, so the stack trace of the cause is found
				// only in the log.
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD,
						"KeyStoreException. The requested keystore type is not available in the default provider package or any of the other provider packages that were searched.", new Object[0], e);
				throw new KeystoreException("KeyStoreException in Method: " + METHOD
						+ ". The requested keystore type is not available in the default provider package or any of the other provider packages that were searched.");
			}
		}

	}

	/**
	 * <DL>
	 * <DT><B>functional description: </B></DT>
	 * <DD>Get the certificate entries from KeyStores.</DD>
	 * <DT><B>parameters: </B></DT>
	 * <DD>java.security.KeyStore[] aKeyStore: KeyStore array.</DD>
	 * <DT><B>returns: </B></DT>
	 * <DD>java.security.cert.Certificate[]: Certificate array.</DD>
	 * <DT><B>throws: </B></DT>
	 * <DD>com.sap.aii.af.security.impl.exception.KeystoreException: Could not
	 * get certificates from keystore.</DD>
	 * </DL>
	 */

	public static synchronized Certificate[] getCertificates(KeyStore[] aKeyStore) throws KeystoreException {
		String METHOD = "getCertificates()";
		Certificate[] aCertificate = null;
		// Same walk as getAllCertificates, but only trusted certificate entries are collected. Key
		// entries and their chains never reach this list.
		Vector<Certificate> vCertificate = new Vector<Certificate>();
		String[] aAlias = null;
		Certificate certificate = null;

		if (aKeyStore == null) {
			return aCertificate;
		} else {
			try {
				for (int i = 0; i < aKeyStore.length; i++) {
					aAlias = getKeyStoreAliases(aKeyStore[i]);
					if (aAlias != null) {
						for (int k = 0; k < aAlias.length; k++) {
							// Only certificate entries pass, and getCertificate on them returns
							// the stored certificate itself. Example: a store with two trusted
							// entries and one key entry with a chain of three yields an array of
							// two.
							if (aKeyStore[i].isCertificateEntry(aAlias[k])) {
								certificate = aKeyStore[i].getCertificate(aAlias[k]);
								if (certificate != null) {
									vCertificate.add(certificate);
								}
							}
						}
					}
				}
				// As in the other gatherers, an empty collection gives null, never a zero-length
				// array.
				if (vCertificate == null || vCertificate.isEmpty()) {
					return aCertificate;
				} else {
					aCertificate = new Certificate[vCertificate.size()];
					for (int i = 0; i < aCertificate.length; i++) {
						aCertificate[i] = (java.security.cert.Certificate) vCertificate.elementAt(i);
					}
					return aCertificate;
				}
			} catch (ClassCastException e) {
				CATEGORY.logThrowableT(500, LOCATION, "X509CertificateManager." + METHOD,
						"ClassCastException. (java.security.cert.Certificate)vCertificate[...].", new Object[0], e);
				throw new KeystoreException("ClassCastException in Method: " + METHOD + ". (java.security.cert.Certificate)vCertificate[...].");
			} catch (KeyStoreException e) {
				// Failures of the entry queries are logged with their cause and replaced by a
				// message-only KeystoreException. A KeystoreException from getKeyStoreAliases
				// bypasses this handler and reaches the caller as thrown.
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD,
						"KeyStoreException. The requested keystore type is not available in the default provider package or any of the other provider packages that were searched.", new Object[0], e);
				throw new KeystoreException("KeyStoreException in Method: " + METHOD
						+ ". The requested keystore type is not available in the default provider package or any of the other provider packages that were searched.");
			}
		}

	}

	/**
	 * <DL>
	 * <DT><B>functional description: </B></DT>
	 * <DD>Get all key certificates from KeyStores.</DD>
	 * <DT><B>parameters: </B></DT>
	 * <DD>java.security.KeyStore[] aKeyStore: KeyStore array.</DD>
	 * <DT><B>returns: </B></DT>
	 * <DD>java.security.cert.Certificate[]: Certificate array.</DD>
	 * <DT><B>throws: </B></DT>
	 * <DD>com.sap.aii.af.security.impl.exception.KeystoreException: Could not
	 * get key certificates from keystore.</DD>
	 * </DL>
	 */
	public static synchronized Certificate[] getKeyCertificates(KeyStore[] aKeyStore) throws KeystoreException {
		String METHOD = "getKeyCertificates()";
		Certificate[] aCertificate = null;
		// For each key entry, only the certificate returned by getCertificate is collected, which
		// is the first element of that entry's chain; the rest of the chain is never added.
		// Trusted certificate entries are skipped entirely.
		Vector<Certificate> vCertificate = new Vector<Certificate>();
		String[] aAlias = null;
		Certificate certificate = null;

		if (aKeyStore == null) {
			return aCertificate;
		} else {
			try {
				for (int i = 0; i < aKeyStore.length; i++) {
					aAlias = getKeyStoreAliases(aKeyStore[i]);
					if (aAlias != null) {
						for (int k = 0; k < aAlias.length; k++) {
							// Secret-key entries also answer true to isKeyEntry but have no
							// certificate, so the null check drops them. Example: two private-key
							// entries with chains of three and two certificates yield an array of
							// two, one leading certificate each.
							if (aKeyStore[i].isKeyEntry(aAlias[k])) {
								certificate = aKeyStore[i].getCertificate(aAlias[k]);
								if (certificate != null) {
									vCertificate.add(certificate);
								}
							}
						}
					}
				}
				// No key certificate found across all stores gives null rather than an empty
				// array.
				if (vCertificate == null || vCertificate.isEmpty()) {
					return aCertificate;
				} else {
					aCertificate = new Certificate[vCertificate.size()];
					for (int i = 0; i < aCertificate.length; i++) {
						aCertificate[i] = (java.security.cert.Certificate) vCertificate.elementAt(i);
					}
					return aCertificate;
				}
			} catch (ClassCastException e) {
				CATEGORY.logThrowableT(500, LOCATION, "X509CertificateManager." + METHOD,
						"ClassCastException. (java.security.cert.Certificate)vCertificate[...].", new Object[0], e);
				throw new KeystoreException("ClassCastException in Method: " + METHOD + ". (java.security.cert.Certificate)vCertificate[...].");
			} catch (KeyStoreException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD,
						"KeyStoreException. The requested keystore type is not available in the default provider package or any of the other provider packages that were searched.", new Object[0], e);
				throw new KeystoreException("KeyStoreException in Method: " + METHOD
						+ ". The requested keystore type is not available in the default provider package or any of the other provider packages that were searched.");
			}
		}

	}

	/**
	 * <DL>
	 * <DT><B>functional description: </B></DT>
	 * <DD>Get all certificates from all KeyStores in a privileged block.</DD>
	 * <DT><B>parameters: </B></DT>
	 * <DD>java.security.KeyStore[] aKeyStore: KeyStore array.</DD>
	 * <DT><B>returns: </B></DT>
	 * <DD>java.security.cert.Certificate[]: Certificate array.</DD>
	 * <DT><B>throws: </B></DT>
	 * <DD>com.sap.aii.af.security.impl.exception.KeystoreException: Could not
	 * get all certificates from keystore.</DD>
	 * </DL>
	 */
	public static synchronized Certificate[] getAllCertificatesDoPrivileged(KeyStore[] aKeyStore) throws KeystoreException {
		String METHOD = "getAllCertificatesDoPrivileged()";
		Object result = null;
		Certificate[] aCertificate = null;

		// The null check has to come before the action is built, because the GetAllCertificates
		// constructor throws KeystoreException for a null array. Here a null array simply yields
		// null, matching getAllCertificates.
		if (aKeyStore == null) {
			return aCertificate;
		} else {

			try {
				// The action keeps the array reference and repeats the getAllCertificates walk in
				// its run method. That run calls the synchronized getKeyStoreAliases, which
				// re-enters the class monitor this thread already holds, so it does not block on
				// itself.
				GetAllCertificates getCertificates = new GetAllCertificates(aKeyStore);
				// doPrivileged runs the action on the current thread. Permission checks made
				// during it stop at this class's protection domain, so callers further up the
				// stack need not hold the permissions themselves.
				result = AccessController.doPrivileged(getCertificates);
				// A null result, meaning nothing was collected, is passed through as null. Any
				// other object that is not a Certificate[] is reported as a KeystoreException
				// naming its class.
				if (result != null) {
					if (result instanceof Certificate[]) {
						aCertificate = (java.security.cert.Certificate[]) result;
					} else {
						throw new KeystoreException("Method: " + METHOD + ". The result is NOT an instanceof java.security.cert.Certificate[]. Instead: " + result.getClass().getName());
					}
				}
				return aCertificate;

			} catch (PrivilegedActionException e) {
				// run turns every Exception raised inside it into a PrivilegedActionException
				// wrapping a fresh, message-only KeyStoreException. The detailed cause is
				// therefore in the log written inside run, not in this entry.
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "PrivilegedActionException. Specified action's run method threw a checked exception.", new Object[0], e);
				throw new KeystoreException("PrivilegedActionException in Method: " + METHOD + ". Specified action's run method threw a checked exception.");
			}
		}

	}

	/**
	 * <DL>
	 * <DT><B>functional description: </B></DT>
	 * <DD>Get certificates from KeyStores in a privileged block.</DD>
	 * <DT><B>parameters: </B></DT>
	 * <DD>java.security.KeyStore[] aKeyStore: KeyStore array.</DD>
	 * <DT><B>returns: </B></DT>
	 * <DD>java.security.cert.Certificate[]: Certificate array.</DD>
	 * <DT><B>throws: </B></DT>
	 * <DD>com.sap.aii.af.security.impl.exception.KeystoreException: Could not
	 * get certificates from keystore.</DD>
	 * </DL>
	 */

	public static synchronized Certificate[] getCertificatesDoPrivileged(KeyStore[] aKeyStore) throws KeystoreException {
		String METHOD = "getCertificatesDoPrivileged()";
		Object result = null;
		Certificate[] aCertificate = null;

		if (aKeyStore == null) {
			return aCertificate;
		} else {
			try {
				// GetCertificates mirrors getCertificates, so only trusted certificate entries are
				// returned; key entries are ignored.
				GetCertificates getCertificates = new GetCertificates(aKeyStore);
				result = AccessController.doPrivileged(getCertificates);
				// Null from the action means no trusted certificates were found and is returned
				// unchanged, as in the direct form.
				if (result != null) {
					if (result instanceof Certificate[]) {
						aCertificate = (java.security.cert.Certificate[]) result;
					} else {
						throw new KeystoreException("Method: " + METHOD + ". The result is NOT an instanceof java.security.cert.Certificate[]. Instead: " + result.getClass().getName());
					}
				}
				return aCertificate;

			} catch (PrivilegedActionException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "PrivilegedActionException. Specified action's run method threw a checked exception.", new Object[0], e);
				throw new KeystoreException("PrivilegedActionException in Method: " + METHOD + ". Specified action's run method threw a checked exception.");
			}
		}

	}

	/**
	 * <DL>
	 * <DT><B>functional description: </B></DT>
	 * <DD>Get key certificates from KeyStores in a privileged block.</DD>
	 * <DT><B>parameters: </B></DT>
	 * <DD>java.security.KeyStore[] aKeyStore: KeyStore array.</DD>
	 * <DT><B>returns: </B></DT>
	 * <DD>java.security.cert.Certificate[]: Certificate array.</DD>
	 * <DT><B>throws: </B></DT>
	 * <DD>com.sap.aii.af.security.impl.exception.KeystoreException: Could not
	 * get key certificates from keystore.</DD>
	 * </DL>
	 */
	public static synchronized Certificate[] getKeyCertificatesDoPrivileged(KeyStore[] aKeyStore) throws KeystoreException {
		String METHOD = "getKeyCertificatesDoPrivileged()";
		Object result = null;
		Certificate[] aCertificate = null;

		if (aKeyStore == null) {
			return aCertificate;
		} else {

			try {
				// GetKeyCertificates mirrors getKeyCertificates: one leading certificate per key
				// entry, with no chain elements beyond the first.
				GetKeyCertificates getCertificates = new GetKeyCertificates(aKeyStore);
				result = AccessController.doPrivileged(getCertificates);
				// Null passes through as the empty answer; a result of any other type than
				// Certificate[] becomes a KeystoreException.
				if (result != null) {
					if (result instanceof Certificate[]) {
						aCertificate = (java.security.cert.Certificate[]) result;
					} else {
						throw new KeystoreException("Method: " + METHOD + ". The result is NOT an instanceof java.security.cert.Certificate[]. Instead: " + result.getClass().getName());
					}
				}
				return aCertificate;

			} catch (PrivilegedActionException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "PrivilegedActionException. Specified action's run method threw a checked exception.", new Object[0], e);
				throw new KeystoreException("PrivilegedActionException in Method: " + METHOD + ". Specified action's run method threw a checked exception.");
			}
		}

	}

	/**
	 * <DL>
	 * <DT><B>functional description: </B></DT>
	 * <DD>Get the aliases from a KeyStore.</DD>
	 * <DT><B>parameters: </B></DT>
	 * <DD>java.security.KeyStore keyStore: KeyStore.</DD>
	 * <DT><B>returns: </B></DT>
	 * <DD>String[]: aliases array.</DD>
	 * <DT><B>throws: </B></DT>
	 * <DD>com.sap.aii.af.security.impl.exception.KeystoreException: Could not
	 * get keystore aliases.</DD>
	 * </DL>
	 */
	public static synchronized String[] getKeyStoreAliases(KeyStore keyStore) throws KeystoreException {
		String METHOD = "getKeyStoreAliases()";
		String[] aAlias = null;
		int i;

		try {
			// A null store yields null. A loaded store without entries yields a zero-length array,
			// which the certificate walkers loop over without adding anything.
			if (keyStore != null) {
				// The array is sized by size() before enumerating and filled by position, so the
				// code relies on aliases() yielding exactly size() names. Example: a store with
				// entries a and b gives a two-slot array {a, b} in enumeration order.
				aAlias = new String[keyStore.size()];
				i = 0;
				Enumeration keystore_entries = keyStore.aliases();
				while (keystore_entries.hasMoreElements()) {
					aAlias[i] = (String) keystore_entries.nextElement();
					i++;
				}
			}
			return aAlias;

		} catch (KeyStoreException e) {
			// An unloaded store makes size() or aliases() throw KeyStoreException, which leaves
			// here as KeystoreException. The certificate gatherers do not catch that type, so it
			// reaches their callers unchanged.
			CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "KeyStoreException. The requested keystore type is not "
					+ "available in the default provider package or any of the other provider packages that were searched.", new Object[0], e);
			throw new KeystoreException("KeyStoreException in Method: " + METHOD + ". The requested keystore type is not available in the default provider package or any of the other provider"
					+ " packages that were searched.");
		}
	}

	/**
	 * <DL>
	 * <DT><B>functional description: </B></DT>
	 * <DD>Get the aliases from a KeyStore in a privileged block.</DD>
	 * <DT><B>parameters: </B></DT>
	 * <DD>java.security.KeyStore keyStore: KeyStore.</DD>
	 * <DT><B>returns: </B></DT>
	 * <DD>String[]: aliases array.</DD>
	 * <DT><B>throws: </B></DT>
	 * <DD>com.sap.aii.af.security.impl.exception.KeystoreException: Could not
	 * get keystore aliases.</DD>
	 * </DL>
	 */

	public static synchronized String[] getKeyStoreAliasesDoPrivileged(KeyStore keyStore) throws KeystoreException {
		String METHOD = "getKeyStoreAliasesDoPrivileged()";
		Object result = null;
		String[] aAlias = null;

		try {
			// Unlike getKeyStoreAliases, a null store does not produce null here. The
			// GetKeyStoreAlias constructor throws KeystoreException, which leaves this method
			// directly, because only PrivilegedActionException is caught below.
			GetKeyStoreAlias getKeyStoreAlias = new GetKeyStoreAlias(keyStore);
			result = AccessController.doPrivileged(getKeyStoreAlias);
			// run returns a zero-length array for an empty store. A non-null result of another
			// type than String[] is turned into a KeystoreException.
			if (result != null) {
				if (result instanceof String[]) {
					aAlias = (String[]) result;
				} else {
					throw new KeystoreException("Method: " + METHOD + ". The result is NOT an instanceof String[]. Instead: " + result.getClass().getName());
				}
			}
			return aAlias;

		} catch (PrivilegedActionException e) {
			CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "PrivilegedActionException. Specified action's run method threw a checked exception.", new Object[0], e);
			throw new KeystoreException("PrivilegedActionException in Method: " + METHOD + ". Specified action's run method threw a checked exception.");
		}

	}

	/**
	 * <DL>
	 * <DT><B>functional description: </B></DT>
	 * <DD>Get a local J2EE KeyStore array.</DD>
	 * <DT><B>parameters: </B></DT>
	 * <DD>-</DD>
	 * <DT><B>returns: </B></DT>
	 * <DD>java.security.KeyStore[]: KeyStore array.</DD>
	 * <DT><B>throws: </B></DT>
	 * <DD>com.sap.aii.af.security.impl.exception.KeystoreException: Could not
	 * get keystore.</DD>
	 * </DL>
	 */
	public static synchronized KeyStore[] getLocalJ2EEKeyStores() throws KeystoreException {
		String METHOD = "getLocalJ2EEKeyStores()";
		InitialContext cont = null;
		com.sap.engine.interfaces.keystore.KeystoreManager ks_m = null;
		String[] aKeyStoreView = null;
		KeyStore[] aKeyStore = null;

		try {
			// Default InitialContext from the standard JNDI environment. The remote variants pass
			// caller properties instead, which is the only difference in how the manager is found.
			cont = new InitialContext();
			// The thread's context class loader is switched to this class's loader only for the
			// lookup. Classes the naming service resolves through the context loader then come
			// from the same loader as the KeystoreManager type used in the cast. The finally block
			// restores the caller's loader even when the lookup or cast fails.
			ClassLoader old_context_classloader = Thread.currentThread().getContextClassLoader();
			try {
				Thread.currentThread().setContextClassLoader(Keystore.class.getClassLoader());
				ks_m = (com.sap.engine.interfaces.keystore.KeystoreManager) cont.lookup(JNDI_KEYSTORE);
			} finally {
				Thread.currentThread().setContextClassLoader(old_context_classloader);
			}
			// One keystore is fetched per view alias, so element i of the result belongs to view
			// i. A null alias list yields null, and an empty list yields a zero-length array. Each
			// manager call may raise RemoteException.
			aKeyStoreView = ks_m.getKeystoreViewAliases();
			if (aKeyStoreView != null) {
				aKeyStore = new KeyStore[aKeyStoreView.length];
				for (int i = 0; i < aKeyStoreView.length; i++) {
					aKeyStore[i] = ks_m.getKeystore(aKeyStoreView[i]);
				}
			}
			return aKeyStore;

		} catch (ClassCastException e) {
			// Raised when the object bound under the JNDI name is not a KeystoreManager. The
			// logged message and the exception text both include the JNDI name.
			CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "ClassCastException. (com.sap.engine.interfaces.keystore.KeystoreManager)cont.lookup( JNDI_KEYSTORE ): {0}.", new Object[] { JNDI_KEYSTORE }, e);
			throw new KeystoreException("ClassCastException in Method: " + METHOD + ". (com.sap.engine.interfaces.keystore.KeystoreManager)cont.lookup( JNDI_KEYSTORE ): " + JNDI_KEYSTORE + ".");
		} catch (NamingException e) {
			CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "NamingException. A naming exception is encountered.", new Object[0], e);
			throw new KeystoreException("NamingException in Method: " + METHOD + ". A naming exception is encountered.");
		} catch (RemoteException e) {
			// RemoteException comes from the manager calls getKeystoreViewAliases or getKeystore,
			// not from the JNDI lookup itself, which fails with NamingException instead.
			CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "RemoteException. The JNDI Look-Up for the Keystore failed.", new Object[0], e);
			throw new KeystoreException("RemoteException in Method: " + METHOD + ". The JNDI Look-Up for the Keystore failed.");
		}
	}

	/**
	 * <DL>
	 * <DT><B>functional description: </B></DT>
	 * <DD>Get a local J2EE KeyStore.</DD>
	 * <DT><B>parameters: </B></DT>
	 * <DD>String keyStoreView: KeyStore-View.</DD>
	 * <DT><B>returns: </B></DT>
	 * <DD>java.security.KeyStore: KeyStore.</DD>
	 * <DT><B>throws: </B></DT>
	 * <DD>com.sap.aii.af.security.impl.exception.KeystoreException: Could not
	 * get keystore.</DD>
	 * </DL>
	 */
	public static synchronized KeyStore getLocalJ2EEKeyStore(String keyStoreView) throws KeystoreException {
		String METHOD = "getLocalJ2EEKeyStore()";
		InitialContext cont = null;
		com.sap.engine.interfaces.keystore.KeystoreManager ks_m = null;
		KeyStore keyStore = null;

		// A null view name is rejected before any JNDI work. The message says
		// IllegalArgumentException, but the thrown type is KeystoreException, like every other
		// failure of this class.
		if (keyStoreView == null) {
			throw new KeystoreException("IllegalArgumentException in Method: " + METHOD + ". The KeyStore-View == NULL.");
		} else {

			// The debug trace is guarded, so its argument array is built only when debug output is
			// enabled for this location.
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, "Keystore." + METHOD, "KeyStore-View: {0}.", new Object[] { keyStoreView });
			}

			try {
				cont = new InitialContext();
				ClassLoader old_context_classloader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(Keystore.class.getClassLoader());
					ks_m = (com.sap.engine.interfaces.keystore.KeystoreManager) cont.lookup(JNDI_KEYSTORE);
				} finally {
					Thread.currentThread().setContextClassLoader(old_context_classloader);
				}
				// Existence is checked before the fetch. An unknown view throws KeystoreException
				// inside the try, and since only ClassCast, Naming and Remote exceptions are
				// caught, it reaches the caller without a log entry.
				if (ks_m.existKeystoreView(keyStoreView)) {
					keyStore = ks_m.getKeystore(keyStoreView);
				} else {
					throw new KeystoreException("IllegalArgumentException in Method: " + METHOD + ". The KeyStore-View does not exist.");
				}
				return keyStore;

			} catch (ClassCastException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "ClassCastException. (com.sap.engine.interfaces.keystore.KeystoreManager)cont.lookup( JNDI_KEYSTORE ): {0}.",
						new Object[] { JNDI_KEYSTORE }, e);
				throw new KeystoreException("ClassCastException in Method: " + METHOD + ". (com.sap.engine.interfaces.keystore.KeystoreManager)cont.lookup( JNDI_KEYSTORE ): " + JNDI_KEYSTORE + ".");
			} catch (NamingException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "NamingException. A naming exception is encountered.", new Object[0], e);
				throw new KeystoreException("NamingException in Method: " + METHOD + ". A naming exception is encountered.");
			} catch (RemoteException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "RemoteException. The JNDI Look-Up for the Keystore failed.", new Object[0], e);
				throw new KeystoreException("RemoteException in Method: " + METHOD + ". The JNDI Look-Up for the Keystore failed.");
			}
		}
	}

	/**
	 * <DL>
	 * <DT><B>functional description: </B></DT>
	 * <DD>Get local J2EE KeyStore-Views.</DD>
	 * <DT><B>parameters: </B></DT>
	 * <DD>-</DD>
	 * <DT><B>returns: </B></DT>
	 * <DD>String[]: KeyStore-Views.</DD>
	 * <DT><B>throws: </B></DT>
	 * <DD>com.sap.aii.af.security.impl.exception.KeystoreException: Could not
	 * get local J2EE KeyStore-Views.</DD>
	 * </DL>
	 */
	public static synchronized String[] getLocalJ2EEKeyStoreViews() throws KeystoreException {
		String METHOD = "getLocalJ2EEKeyStoreViews()";
		InitialContext cont = null;
		com.sap.engine.interfaces.keystore.KeystoreManager ks_m = null;
		String[] aKeyStoreView = null;

		try {
			cont = new InitialContext();
			ClassLoader old_context_classloader = Thread.currentThread().getContextClassLoader();
			try {
				Thread.currentThread().setContextClassLoader(Keystore.class.getClassLoader());
				ks_m = (com.sap.engine.interfaces.keystore.KeystoreManager) cont.lookup(JNDI_KEYSTORE);
			} finally {
				Thread.currentThread().setContextClassLoader(old_context_classloader);
			}
			// Returns exactly what the manager gives, null included. Unlike the DoPrivileged
			// variant, this method does not treat a null list as an error.
			aKeyStoreView = ks_m.getKeystoreViewAliases();
			return aKeyStoreView;

		} catch (ClassCastException e) {
			CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "ClassCastException. (com.sap.engine.interfaces.keystore.KeystoreManager)cont.lookup( JNDI_KEYSTORE ): {0}.",
					new Object[] { JNDI_KEYSTORE }, e);
			throw new KeystoreException("ClassCastException in Method: " + METHOD + ". (com.sap.engine.interfaces.keystore.KeystoreManager)cont.lookup( JNDI_KEYSTORE ): " + JNDI_KEYSTORE + ".");
		} catch (NamingException e) {
			CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "NamingException. A naming exception is encountered.", new Object[0], e);
			throw new KeystoreException("NamingException in Method: " + METHOD + ". A naming exception is encountered.");
		} catch (RemoteException e) {
			CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "RemoteException. The JNDI Look-Up for the Keystore failed.", new Object[0], e);
			throw new KeystoreException("RemoteException in Method: " + METHOD + ". The JNDI Look-Up for the Keystore failed.");
		}
	}

	/**
	 * <DL>
	 * <DT><B>functional description: </B></DT>
	 * <DD>Get a local J2EE KeyStore array in a privileged block.</DD>
	 * <DT><B>parameters: </B></DT>
	 * <DD>-</DD>
	 * <DT><B>returns: </B></DT>
	 * <DD>java.security.KeyStore[]: KeyStore array.</DD>
	 * <DT><B>throws: </B></DT>
	 * <DD>com.sap.aii.af.security.impl.exception.KeystoreException: Could not
	 * get keystore.</DD>
	 * </DL>
	 */
	public static synchronized KeyStore[] getLocalJ2EEKeyStoresDoPrivileged() throws KeystoreException {
		String METHOD = "getLocalJ2EEKeyStoresDoPrivileged()";
		InitialContext cont = null;
		com.sap.engine.interfaces.keystore.KeystoreManager ks_m = null;
		Object result = null;
		KeyStore[] aKeyStore = null;

		try {
			// The context creation, class loader switch and lookup all run outside the privileged
			// block. Only the manager calls made by GetKeyStores.run execute under doPrivileged.
			cont = new InitialContext();
			ClassLoader old_context_classloader = Thread.currentThread().getContextClassLoader();
			try {
				Thread.currentThread().setContextClassLoader(Keystore.class.getClassLoader());
				ks_m = (com.sap.engine.interfaces.keystore.KeystoreManager) cont.lookup(JNDI_KEYSTORE);
			} finally {
				Thread.currentThread().setContextClassLoader(old_context_classloader);
			}
			// The GetKeyStores constructor rejects a null manager. Casting a null lookup result
			// succeeds, so a null binding surfaces as that constructor's KeystoreException rather
			// than as a ClassCastException.
			GetKeyStores getKeyStores = new GetKeyStores(ks_m);
			result = AccessController.doPrivileged(getKeyStores);
			// Here null is an error, unlike getLocalJ2EEKeyStores, which returns null when the
			// manager lists no views. GetKeyStores.run returns null only when the alias list is
			// null, so an absent view list becomes a KeystoreException.
			if (result == null) {
				throw new KeystoreException("IllegalArgumentException in Method: " + METHOD + ". The result == NULL. Please check keystore and keystore access permission.");
			} else {
				if (result instanceof KeyStore[]) {
					aKeyStore = (java.security.KeyStore[]) result;
				} else {
					throw new KeystoreException("Method: " + METHOD + ". The result is NOT an instanceof java.security.KeyStore[]. Instead: " + result.getClass().getName());
				}
			}
			return aKeyStore;
		} catch (ClassCastException e) {
			CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "ClassCastException. (com.sap.engine.interfaces.keystore.KeystoreManager)cont.lookup( JNDI_KEYSTORE ): {0}.",
					new Object[] { JNDI_KEYSTORE }, e);
			throw new KeystoreException("ClassCastException in Method: " + METHOD + ". (com.sap.engine.interfaces.keystore.KeystoreManager)cont.lookup( JNDI_KEYSTORE ): " + JNDI_KEYSTORE + ".");
		} catch (NamingException e) {
			CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "NamingException. A naming exception is encountered.", new Object[0], e);
			throw new KeystoreException("NamingException in Method: " + METHOD + ". A naming exception is encountered.");
		} catch (PrivilegedActionException e) {
			// Wraps failures from GetKeyStores.run, including its RemoteException branch. The
			// manager's original exception appears only in the log entry written inside run.
			CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "PrivilegedActionException. Specified action's run method threw a checked exception.", new Object[0], e);
			throw new KeystoreException("PrivilegedActionException in Method: " + METHOD + ". Specified action's run method threw a checked exception.");
		}
	}

	/**
	 * <DL>
	 * <DT><B>functional description: </B></DT>
	 * <DD>Get a local J2EE KeyStore in a privileged block.</DD>
	 * <DT><B>parameters: </B></DT>
	 * <DD>String keyStoreView: KeyStore-View.</DD>
	 * <DT><B>returns: </B></DT>
	 * <DD>java.security.KeyStore: KeyStore.</DD>
	 * <DT><B>throws: </B></DT>
	 * <DD>com.sap.aii.af.security.impl.exception.KeystoreException: Could not
	 * get local J2EE KeyStore.</DD>
	 * </DL>
	 */

	public static synchronized KeyStore getLocalJ2EEKeyStoreDoPrivileged(String keyStoreView) throws KeystoreException {
		String METHOD = "getLocalJ2EEKeyStoreDoPrivileged()";
		InitialContext cont = null;
		com.sap.engine.interfaces.keystore.KeystoreManager ks_m = null;
		Object result = null;
		KeyStore keyStore = null;

		if (keyStoreView == null) {
			throw new KeystoreException("IllegalArgumentException in Method: " + METHOD + ". The KeyStore-View == NULL.");
		} else {

			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, "Keystore." + METHOD, "KeyStore-View: {0}.", new Object[] { keyStoreView });
			}

			try {
				cont = new InitialContext();
				ClassLoader old_context_classloader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(Keystore.class.getClassLoader());
					ks_m = (com.sap.engine.interfaces.keystore.KeystoreManager) cont.lookup(JNDI_KEYSTORE);
				} finally {
					Thread.currentThread().setContextClassLoader(old_context_classloader);
				}
				// GetKeyStore validates both arguments again and returns null for a view the
				// manager does not know. An unknown view is therefore reported through the
				// null-result branch below, not with the 'does not exist' message of
				// getLocalJ2EEKeyStore.
				GetKeyStore getKeyStore = new GetKeyStore(ks_m, keyStoreView);
				result = AccessController.doPrivileged(getKeyStore);
				if (result == null) {
					throw new KeystoreException("IllegalArgumentException in Method: " + METHOD + ". The result == NULL. Please check keystore and keystore access permission.");
				} else {
					// A non-null result that is not a KeyStore is reported with the name of its
					// actual class.
					if (result instanceof KeyStore) {
						keyStore = (java.security.KeyStore) result;
					} else {
						throw new KeystoreException("Method: " + METHOD + ". The result is NOT an instanceof java.security.KeyStore. Instead: " + result.getClass().getName());
					}
				}
				return keyStore;
			} catch (ClassCastException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "ClassCastException. (com.sap.engine.interfaces.keystore.KeystoreManager)cont.lookup( JNDI_KEYSTORE ): {0}.",
						new Object[] { JNDI_KEYSTORE }, e);
				throw new KeystoreException("ClassCastException in Method: " + METHOD + ". (com.sap.engine.interfaces.keystore.KeystoreManager)cont.lookup( JNDI_KEYSTORE ): " + JNDI_KEYSTORE + ".");
			} catch (NamingException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "NamingException. A naming exception is encountered.", new Object[0], e);
				throw new KeystoreException("NamingException in Method: " + METHOD + ". A naming exception is encountered.");
			} catch (PrivilegedActionException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "PrivilegedActionException. Specified action's run method threw a checked " + "exception.", new Object[0], e);
				throw new KeystoreException("PrivilegedActionException in Method: " + METHOD + ". Specified action's run method threw a checked exception.");
			}
		}
	}

	/**
	 * <DL>
	 * <DT><B>functional description: </B></DT>
	 * <DD>Get local J2EE KeyStore-Views in a privileged block.</DD>
	 * <DT><B>parameters: </B></DT>
	 * <DD>-</DD>
	 * <DT><B>returns: </B></DT>
	 * <DD>String[]: KeyStore-Views.</DD>
	 * <DT><B>throws: </B></DT>
	 * <DD>com.sap.aii.af.security.impl.exception.KeystoreException: Could not
	 * get local J2EE KeyStore-Views.</DD>
	 * </DL>
	 */
	public static synchronized String[] getLocalJ2EEKeyStoreViewsDoPrivileged() throws KeystoreException {
		String METHOD = "getLocalJ2EEKeyStoreViewsDoPrivileged()";
		InitialContext cont = null;
		com.sap.engine.interfaces.keystore.KeystoreManager ks_m = null;
		Object result = null;
		String[] aKeyStoreView = null;

		try {
			cont = new InitialContext();
			ClassLoader old_context_classloader = Thread.currentThread().getContextClassLoader();
			try {
				Thread.currentThread().setContextClassLoader(Keystore.class.getClassLoader());
				ks_m = (com.sap.engine.interfaces.keystore.KeystoreManager) cont.lookup(JNDI_KEYSTORE);
			} finally {
				Thread.currentThread().setContextClassLoader(old_context_classloader);
			}
			GetKeyStoreViews getKeyStoreViews = new GetKeyStoreViews(ks_m);
			result = AccessController.doPrivileged(getKeyStoreViews);
			// Null from getKeystoreViewAliases becomes a KeystoreException here, while
			// getLocalJ2EEKeyStoreViews returns it to the caller as null.
			if (result == null) {
				throw new KeystoreException("IllegalArgumentException in Method: " + METHOD + ". The result == NULL. Please check keystore and keystore access permission.");
			} else {
				if (result instanceof String[]) {
					aKeyStoreView = (String[]) result;
				} else {
					throw new KeystoreException("Method: " + METHOD + ". The result is NOT an instanceof String[]. Instead: " + result.getClass().getName());
				}
			}
			return aKeyStoreView;

		} catch (ClassCastException e) {
			CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "ClassCastException. (com.sap.engine.interfaces.keystore.KeystoreManager)cont.lookup( JNDI_KEYSTORE ): {0}.",
					new Object[] { JNDI_KEYSTORE }, e);
			throw new KeystoreException("ClassCastException in Method: " + METHOD + ". (com.sap.engine.interfaces.keystore.KeystoreManager)cont.lookup( JNDI_KEYSTORE ): " + JNDI_KEYSTORE + ".");
		} catch (NamingException e) {
			CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "NamingException. A naming exception is encountered.", new Object[0], e);
			throw new KeystoreException("NamingException in Method: " + METHOD + ". A naming exception is encountered.");
		} catch (PrivilegedActionException e) {
			CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "PrivilegedActionException. Specified action's run method threw a checked exception.", new Object[0], e);
			throw new KeystoreException("PrivilegedActionException in Method: " + METHOD + ". Specified action's run method threw a checked exception.");
		}
	}

	/**
	 * <DL>
	 * <DT><B>functional description: </B></DT>
	 * <DD>Get a remote J2EE KeyStore array.</DD>
	 * <DT><B>parameters: </B></DT>
	 * <DD>Properties prop: Properties to get initial context.</DD>
	 * <DT><B>returns: </B></DT>
	 * <DD>java.security.KeyStore[]: KeyStore array.</DD>
	 * <DT><B>throws: </B></DT>
	 * <DD>com.sap.aii.af.security.impl.exception.KeystoreException: Could not
	 * get keystore.</DD>
	 * </DL>
	 */
	public static synchronized KeyStore[] getRemoteJ2EEKeyStores(Properties prop) throws KeystoreException {
		String METHOD = "getRemoteJ2EEKeyStores()";
		InitialContext cont = null;
		com.sap.engine.interfaces.keystore.KeystoreManager ks_m = null;
		String[] aKeyStoreView = null;
		KeyStore[] aKeyStore = null;

		// The properties are required. They go unchanged to InitialContext, so they decide which
		// naming service, and therefore which keystore manager, is used.
		if (prop == null) {
			throw new KeystoreException("IllegalArgumentException in Method: " + METHOD + ". The Properties == NULL.");
		} else {

			if (LOCATION.beDebug()) {
				// The trace prints the copy from withoutCredentials. The value under
				// Context.SECURITY_CREDENTIALS is masked in the log, while the real properties
				// still go to InitialContext.
				LOCATION.debugT(CATEGORY, "Keystore." + METHOD, "Properties: {0}.", new Object[] { withoutCredentials(prop) });
			}

			try {
				cont = new InitialContext(prop);
				ClassLoader old_context_classloader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(Keystore.class.getClassLoader());
					ks_m = (com.sap.engine.interfaces.keystore.KeystoreManager) cont.lookup(JNDI_KEYSTORE);
				} finally {
					Thread.currentThread().setContextClassLoader(old_context_classloader);
				}
				// Same per-view fetch as the local variant: element i of the result is the
				// keystore of view i. Each call goes to the manager found through the caller's
				// context and may raise RemoteException.
				aKeyStoreView = ks_m.getKeystoreViewAliases();
				if (aKeyStoreView != null) {
					aKeyStore = new KeyStore[aKeyStoreView.length];
					for (int i = 0; i < aKeyStoreView.length; i++) {
						aKeyStore[i] = ks_m.getKeystore(aKeyStoreView[i]);
					}
				}
				return aKeyStore;
			} catch (ClassCastException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "ClassCastException. (com.sap.engine.interfaces.keystore.KeystoreManager)cont.lookup( JNDI_KEYSTORE ): {0}.",
						new Object[] { JNDI_KEYSTORE }, e);
				throw new KeystoreException("ClassCastException in Method: " + METHOD + ". (com.sap.engine.interfaces.keystore.KeystoreManager)cont.lookup( JNDI_KEYSTORE ): " + JNDI_KEYSTORE + ".");
			} catch (NamingException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "NamingException. A naming exception is encountered.", new Object[0], e);
				throw new KeystoreException("NamingException in Method: " + METHOD + ". A naming exception is encountered.");
			} catch (RemoteException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "RemoteException. The JNDI Look-Up for the Keystore failed.", new Object[0], e);
				throw new KeystoreException("RemoteException in Method: " + METHOD + ". The JNDI Look-Up for the Keystore failed.");
			}
		}
	}

	/**
	 * <DL>
	 * <DT><B>functional description: </B></DT>
	 * <DD>Get a remote J2EE KeyStore.</DD>
	 * <DT><B>parameters: </B></DT>
	 * <DD>String keyStoreView: KeyStore-View.</DD>
	 * <DD>Properties prop: Properties to get initial context.</DD>
	 * <DT><B>returns: </B></DT>
	 * <DD>java.security.KeyStore: KeyStore.</DD>
	 * <DT><B>throws: </B></DT>
	 * <DD>com.sap.aii.af.security.impl.exception.KeystoreException: Could not
	 * get remote J2EE KeyStore.</DD>
	 * </DL>
	 */
	public static synchronized KeyStore getRemoteJ2EEKeyStore(String keyStoreView, Properties prop) throws KeystoreException {
		String METHOD = "getRemoteJ2EEKeyStore(): ";
		InitialContext cont = null;
		com.sap.engine.interfaces.keystore.KeystoreManager ks_m = null;
		KeyStore keyStore = null;

		// The view is checked before the properties, so when both are null the message names the
		// view. Both checks run before any context is created.
		if (keyStoreView == null) {
			throw new KeystoreException("IllegalArgumentException in Method: " + METHOD + ". The KeyStore-View == NULL.");
		} else if (prop == null) {
			throw new KeystoreException("IllegalArgumentException in Method: " + METHOD + ". The Properties == NULL.");
		} else {

			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, "Keystore." + METHOD, "KeyStore-View: {0}, Properties: {1}.", new Object[] { keyStoreView, withoutCredentials(prop) });
			}

			try {
				cont = new InitialContext(prop);
				ClassLoader old_context_classloader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(Keystore.class.getClassLoader());
					ks_m = (com.sap.engine.interfaces.keystore.KeystoreManager) cont.lookup(JNDI_KEYSTORE);
				} finally {
					Thread.currentThread().setContextClassLoader(old_context_classloader);
				}
				// As in the local variant, a missing view throws a KeystoreException that none of
				// the catch blocks match, so it is not logged.
				if (ks_m.existKeystoreView(keyStoreView)) {
					keyStore = ks_m.getKeystore(keyStoreView);
				} else {
					throw new KeystoreException("Method: " + METHOD + ". The KeyStore-View does not exist.");
				}
				return keyStore;

			} catch (ClassCastException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "ClassCastException. (com.sap.engine.interfaces.keystore.KeystoreManager)cont.lookup( JNDI_KEYSTORE ): {0}.",
						new Object[] { JNDI_KEYSTORE }, e);
				throw new KeystoreException("ClassCastException in Method: " + METHOD + ". (com.sap.engine.interfaces.keystore.KeystoreManager)cont.lookup( JNDI_KEYSTORE ): " + JNDI_KEYSTORE + ".");
			} catch (NamingException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "NamingException. A naming exception is encountered.", new Object[0], e);
				throw new KeystoreException("NamingException in Method: " + METHOD + ". A naming exception is encountered.");
			} catch (RemoteException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "RemoteException. The JNDI Look-Up for the Keystore failed.", new Object[0], e);
				throw new KeystoreException("RemoteException in Method: " + METHOD + ". The JNDI Look-Up for the Keystore failed.");
			}
		}
	}

	/**
	 * <DL>
	 * <DT><B>functional description: </B></DT>
	 * <DD>Get remote J2EE KeyStore-Views.</DD>
	 * <DT><B>parameters: </B></DT>
	 * <DD>Properties prop: Properties to get initial context.</DD>
	 * <DT><B>returns: </B></DT>
	 * <DD>String[]: KeyStore-Views.</DD>
	 * <DT><B>throws: </B></DT>
	 * <DD>com.sap.aii.af.security.impl.exception.KeystoreException: Could not
	 * get remote J2EE KeyStore-Views.</DD>
	 * </DL>
	 */

	public static synchronized String[] getRemoteJ2EEKeyStoreViews(Properties prop) throws KeystoreException {
		String METHOD = "getRemoteJ2EEKeyStoreViews()";
		InitialContext cont = null;
		com.sap.engine.interfaces.keystore.KeystoreManager ks_m = null;
		String[] aKeyStoreView = null;

		if (prop == null) {
			throw new KeystoreException("IllegalArgumentException in Method: " + METHOD + ". The Properties == NULL.");
		} else {

			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, "Keystore." + METHOD, "Properties: {0}.", new Object[] { withoutCredentials(prop) });
			}

			try {
				cont = new InitialContext(prop);
				ClassLoader old_context_classloader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(Keystore.class.getClassLoader());
					ks_m = (com.sap.engine.interfaces.keystore.KeystoreManager) cont.lookup(JNDI_KEYSTORE);
				} finally {
					Thread.currentThread().setContextClassLoader(old_context_classloader);
				}
				// The alias list is returned as the manager gives it, null included. No
				// DoPrivileged-style null check applies here.
				aKeyStoreView = ks_m.getKeystoreViewAliases();
				return aKeyStoreView;

			} catch (ClassCastException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "ClassCastException. (com.sap.engine.interfaces.keystore.KeystoreManager)cont.lookup( JNDI_KEYSTORE ): {0}.",
						new Object[] { JNDI_KEYSTORE }, e);
				throw new KeystoreException("ClassCastException in Method: " + METHOD + ". (com.sap.engine.interfaces.keystore.KeystoreManager)cont.lookup( JNDI_KEYSTORE ): " + JNDI_KEYSTORE + ".");
			} catch (NamingException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "NamingException. A naming exception is encountered.", new Object[0], e);
				throw new KeystoreException("NamingException in Method: " + METHOD + ". A naming exception is encountered.");
			} catch (RemoteException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "RemoteException. The JNDI Look-Up for the Keystore failed.", new Object[0], e);
				throw new KeystoreException("RemoteException in Method: " + METHOD + ". The JNDI Look-Up for the Keystore failed.");
			}
		}
	}

	/**
	 * <DL>
	 * <DT><B>functional description: </B></DT>
	 * <DD>Get a remote J2EE KeyStore array in a privileged block.</DD>
	 * <DT><B>parameters: </B></DT>
	 * <DD>Properties prop: Properties to get initial context.</DD>
	 * <DT><B>returns: </B></DT>
	 * <DD>java.security.KeyStore[]: KeyStore array.</DD>
	 * <DT><B>throws: </B></DT>
	 * <DD>com.sap.aii.af.security.impl.exception.KeystoreException: Could not
	 * get keystore.</DD>
	 * </DL>
	 */

	public static synchronized KeyStore[] getRemoteJ2EEKeyStoresDoPrivileged(Properties prop) throws KeystoreException {
		String METHOD = "getRemoteJ2EEKeyStoresDoPrivileged(): ";
		InitialContext cont = null;
		com.sap.engine.interfaces.keystore.KeystoreManager ks_m = null;
		Object result = null;
		KeyStore[] aKeyStore = null;

		if (prop == null) {
			throw new KeystoreException("IllegalArgumentException in Method: " + METHOD + ". The Properties == NULL.");
		} else {

			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, "Keystore." + METHOD, "Properties: {0}.", new Object[] { withoutCredentials(prop) });
			}

			try {
				cont = new InitialContext(prop);
				ClassLoader old_context_classloader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(Keystore.class.getClassLoader());
					ks_m = (com.sap.engine.interfaces.keystore.KeystoreManager) cont.lookup(JNDI_KEYSTORE);
				} finally {
					Thread.currentThread().setContextClassLoader(old_context_classloader);
				}
				// Only the manager calls run privileged; the remote context creation and lookup
				// above run with the caller's own permissions.
				GetKeyStores getKeyStores = new GetKeyStores(ks_m);
				result = AccessController.doPrivileged(getKeyStores);
				// A null result means the manager listed no views, since GetKeyStores.run returns
				// null only then. It is turned into a KeystoreException, as in the local
				// DoPrivileged variant.
				if (result == null) {
					throw new KeystoreException("IllegalArgumentException in Method: " + METHOD + ". The result == NULL. Please check keystore and keystore access permission.");
				} else {
					if (result instanceof KeyStore[]) {
						aKeyStore = (java.security.KeyStore[]) result;
					} else {
						throw new KeystoreException("Method: " + METHOD + ". The result is NOT an instanceof java.security.KeyStore[]. Instead: " + result.getClass().getName());
					}
				}
				return aKeyStore;
			} catch (ClassCastException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "ClassCastException. (com.sap.engine.interfaces.keystore.KeystoreManager)cont.lookup( JNDI_KEYSTORE ): {0}.",
						new Object[] { JNDI_KEYSTORE }, e);
				throw new KeystoreException("ClassCastException in Method: " + METHOD + ". (com.sap.engine.interfaces.keystore.KeystoreManager)cont.lookup( JNDI_KEYSTORE ): " + JNDI_KEYSTORE + ".");
			} catch (NamingException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "NamingException. A naming exception is encountered.", new Object[0], e);
				throw new KeystoreException("NamingException in Method: " + METHOD + ". A naming exception is encountered.");
			} catch (PrivilegedActionException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "PrivilegedActionException. Specified action's run method threw a checked " + "exception.",
						new Object[0], e);
				throw new KeystoreException("PrivilegedActionException in Method: " + METHOD + ". Specified action's run method threw a checked exception.");
			}
		}
	}

	/**
	 * <DL>
	 * <DT><B>functional description: </B></DT>
	 * <DD>Get a remote J2EE KeyStore in a privileged block.</DD>
	 * <DT><B>parameters: </B></DT>
	 * <DD>String keyStoreView: KeyStore-View.</DD>
	 * <DD>Properties prop: Properties to get initial context.</DD>
	 * <DT><B>returns: </B></DT>
	 * <DD>java.security.KeyStore: KeyStore.</DD>
	 * <DT><B>throws: </B></DT>
	 * <DD>com.sap.aii.af.security.impl.exception.KeystoreException: Could not
	 * get remote J2EE KeyStore.</DD>
	 * </DL>
	 */
	public static synchronized KeyStore getRemoteJ2EEKeyStoreDoPrivileged(String keyStoreView, Properties prop) throws KeystoreException {
		String METHOD = "getRemoteJ2EEKeyStoreDoPrivileged(): ";
		InitialContext cont = null;
		com.sap.engine.interfaces.keystore.KeystoreManager ks_m = null;
		Object result = null;
		KeyStore keyStore = null;

		if (keyStoreView == null) {
			throw new KeystoreException("IllegalArgumentException in Method: " + METHOD + ". The KeyStore-View == NULL.");
		} else if (prop == null) {
			throw new KeystoreException("IllegalArgumentException in Method: " + METHOD + ". The Properties == NULL.");
		} else {

			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, "Keystore." + METHOD, "KeyStore-View: {0}, Properties: {1}.", new Object[] { keyStoreView, withoutCredentials(prop) });
			}

			try {
				cont = new InitialContext(prop);
				ClassLoader old_context_classloader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(Keystore.class.getClassLoader());
					ks_m = (com.sap.engine.interfaces.keystore.KeystoreManager) cont.lookup(JNDI_KEYSTORE);
				} finally {
					Thread.currentThread().setContextClassLoader(old_context_classloader);
				}
				// An unknown view makes GetKeyStore.run return null, which the null check below
				// turns into a KeystoreException about the result.
				GetKeyStore getKeyStore = new GetKeyStore(ks_m, keyStoreView);
				result = AccessController.doPrivileged(getKeyStore);
				if (result == null) {
					throw new KeystoreException("IllegalArgumentException in Method: " + METHOD + ". The result == NULL. Please check keystore and keystore access permission.");
				} else {
					if (result instanceof KeyStore) {
						keyStore = (java.security.KeyStore) result;
					} else {
						throw new KeystoreException("Method: " + METHOD + ". The result is NOT an instanceof java.security.KeyStore. Instead: " + result.getClass().getName());
					}
				}
				return keyStore;
			} catch (ClassCastException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "ClassCastException. (com.sap.engine.interfaces.keystore.KeystoreManager)cont.lookup( JNDI_KEYSTORE ): {0}.",
						new Object[] { JNDI_KEYSTORE }, e);
				throw new KeystoreException("ClassCastException in Method: " + METHOD + ". (com.sap.engine.interfaces.keystore.KeystoreManager)cont.lookup( JNDI_KEYSTORE ): " + JNDI_KEYSTORE + ".");
			} catch (NamingException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "NamingException. A naming exception is encountered.", new Object[0], e);
				throw new KeystoreException("NamingException in Method: " + METHOD + ". A naming exception is encountered.");
			} catch (PrivilegedActionException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "PrivilegedActionException. Specified action's run method threw a checked " + "exception.", new Object[0], e);
				throw new KeystoreException("PrivilegedActionException in Method: " + METHOD + ". Specified action's run method threw a checked exception.");
			}
		}
	}

	/**
	 * <DL>
	 * <DT><B>functional description: </B></DT>
	 * <DD>Get remote J2EE KeyStore-Views in a privileged block.</DD>
	 * <DT><B>parameters: </B></DT>
	 * <DD>Properties prop: Properties to get initial context.</DD>
	 * <DT><B>returns: </B></DT>
	 * <DD>String[]: KeyStore-Views.</DD>
	 * <DT><B>throws: </B></DT>
	 * <DD>com.sap.aii.af.security.impl.exception.KeystoreException: Could not
	 * get remote J2EE KeyStore-Views.</DD>
	 * </DL>
	 */

	public static synchronized String[] getRemoteJ2EEKeyStoreViewsDoPrivileged(Properties prop) throws KeystoreException {
		String METHOD = "getRemoteJ2EEKeyStoreViewsDoPrivileged()";
		InitialContext cont = null;
		com.sap.engine.interfaces.keystore.KeystoreManager ks_m = null;
		Object result = null;
		String[] aKeyStoreView = null;

		if (prop == null) {
			throw new KeystoreException("IllegalArgumentException in Method: " + METHOD + ". The Properties == NULL.");
		} else {

			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, "Keystore." + METHOD, "Properties: {0}.", new Object[] { withoutCredentials(prop) });
			}

			try {
				cont = new InitialContext(prop);
				ClassLoader old_context_classloader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(Keystore.class.getClassLoader());
					ks_m = (com.sap.engine.interfaces.keystore.KeystoreManager) cont.lookup(JNDI_KEYSTORE);
				} finally {
					Thread.currentThread().setContextClassLoader(old_context_classloader);
				}
				// GetKeyStoreViews returns the manager's list unchanged. A null list is rejected
				// just below, unlike getRemoteJ2EEKeyStoreViews.
				GetKeyStoreViews getKeyStoreViews = new GetKeyStoreViews(ks_m);
				result = AccessController.doPrivileged(getKeyStoreViews);
				if (result == null) {
					throw new KeystoreException("IllegalArgumentException in Method: " + METHOD + ". The result == NULL. Please check keystore and keystore access permission.");
				} else {
					if (result instanceof String[]) {
						aKeyStoreView = (String[]) result;
					} else {
						throw new KeystoreException("Method: " + METHOD + ". The result is NOT an instanceof String[]. Instead: " + result.getClass().getName());
					}
				}
				return aKeyStoreView;

			} catch (ClassCastException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "ClassCastException. (com.sap.engine.interfaces.keystore.KeystoreManager)cont.lookup( JNDI_KEYSTORE ): {0}.",
						new Object[] { JNDI_KEYSTORE }, e);
				throw new KeystoreException("ClassCastException in Method: " + METHOD + ". (com.sap.engine.interfaces.keystore.KeystoreManager)cont.lookup( JNDI_KEYSTORE ): " + JNDI_KEYSTORE + ".");
			} catch (NamingException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "NamingException. A naming exception is encountered.", new Object[0], e);
				throw new KeystoreException("NamingException in Method: " + METHOD + ". A naming exception is encountered.");
			} catch (PrivilegedActionException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "PrivilegedActionException. Specified action's run method threw a checked exception.", new Object[0], e);
				throw new KeystoreException("PrivilegedActionException in Method: " + METHOD + ". Specified action's run method threw a checked exception.");
			}
		}
	}

	/**
	 * <DL>
	 * <DT><B>functional description: </B></DT>
	 * <DD>Get a KeyStore with a InputStream.</DD>
	 * <DT><B>parameters: </B></DT>
	 * <DD>String type: KeyStore-Type.</DD>
	 * <DD>java.io.InputStream inputStream: InputStream.</DD>
	 * <DD>String password: KeyStore password.</DD>
	 * <DT><B>returns: </B></DT>
	 * <DD>java.security.KeyStore: KeyStore.</DD>
	 * <DT><B>throws: </B></DT>
	 * <DD>com.sap.aii.af.security.impl.exception.KeystoreException: Could not
	 * get KeyStore.</DD>
	 * </DL>
	 */
	public static synchronized KeyStore getKeyStoreViaType(String type, java.io.InputStream inputStream, String password) throws KeystoreException {
		String METHOD = "getKeyStoreViaType(): ";
		KeyStore keyStore = null;
		char[] cPassword = null;

		// The type is required. The stream and password may be null and are handed to the KeyStore
		// API as they are.
		if (type == null) {
			throw new KeystoreException("IllegalArgumentException in Method: " + METHOD + ". The KeyStore-Type == NULL.");
		} else {

			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, "Keystore." + METHOD, "KeyStore-Type: {0}.", new Object[] { type });
			}

			try {
				// getInstance searches the registered providers in preference order and throws
				// KeyStoreException if none supports the type. The returned store stays unusable
				// until load has been called on it.
				keyStore = KeyStore.getInstance(type);
				// A null password stays a null char array, which load accepts. A non-null password
				// is converted to a fresh char array.
				if (password != null) {
					cPassword = password.toCharArray();
				}
				// A null stream makes load set up an empty store of the given type. This method
				// never closes a given stream, so closing it stays with the caller.
				keyStore.load(inputStream, cPassword);
				return keyStore;
			} catch (java.io.IOException e) {
				// load reports unreadable or malformed data, a missing password and a wrong
				// password all as IOException. For a wrong password, the cause is an
				// UnrecoverableKeyException, visible only in the logged throwable.
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "IOException.", new Object[0], e);
				throw new KeystoreException("IOException in Method: " + METHOD + ".");
			} catch (java.security.cert.CertificateException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "CertificateException. The certificates in the keystore could not " + "be loaded.",
						new Object[0], e);
				throw new KeystoreException("CertificateException in Method: " + METHOD + ". The certificates in the keystore could not be loaded.");
			} catch (KeyStoreException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "KeyStoreException. The requested keystore type is not available " + "in the default provider package or any of the other provider packages " + "that were searched.", new Object[0], e);
				throw new KeystoreException("KeyStoreException in Method: " + METHOD
						+ ". The requested keystore type is not available in the default provider package or any of the other provider packages that were searched.");
			} catch (NoSuchAlgorithmException e) {
				// NoSuchAlgorithmException comes from load when the algorithm needed to check the
				// store's integrity is unavailable.
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "NoSuchAlgorithmException. The algorithm is not available in the environment.", new Object[0], e);
				throw new KeystoreException("NoSuchAlgorithmException in Method: " + METHOD + ". The algorithm is not available in the environment.");
			}
		}
	}

	/**
	 * <DL>
	 * <DT><B>functional description: </B></DT>
	 * <DD>Get a KeyStore with a InputStream and a Provider.</DD>
	 * <DT><B>parameters: </B></DT>
	 * <DD>String type: KeyStore-Type.</DD>
	 * <DD>String provider: Java security Provider-Name.</DD>
	 * <DD>java.io.InputStream inputStream: InputStream.</DD>
	 * <DD>String password: KeyStore password.</DD>
	 * <DT><B>returns: </B></DT>
	 * <DD>java.security.KeyStore: KeyStore.</DD>
	 * <DT><B>throws: </B></DT>
	 * <DD>com.sap.aii.af.security.impl.exception.KeystoreException: Could not
	 * get KeyStore.</DD>
	 * </DL>
	 */
	public static synchronized KeyStore getKeyStoreViaType(String type, String provider, java.io.InputStream inputStream, String password) throws KeystoreException {
		String METHOD = "getKeyStoreViaType()";
		KeyStore keyStore = null;
		char[] cPassword = null;

		// The type is checked before the provider, and both before any provider lookup, so with
		// both null the message names the type.
		if (type == null) {
			throw new KeystoreException("IllegalArgumentException in Method: " + METHOD + ". The KeyStore-Type == NULL.");
		} else if (provider == null) {
			throw new KeystoreException("IllegalArgumentException in Method: " + METHOD + ". The Provider == NULL.");
		} else {

			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, "Keystore." + METHOD, "KeyStore-Type: {0}, Provider: {1}.", new Object[] { type, provider });
			}

			try {
				// Only the named provider is consulted. An unregistered provider name gives
				// NoSuchProviderException, and a registered provider that lacks the type gives
				// KeyStoreException.
				keyStore = KeyStore.getInstance(type, provider);
				if (password != null) {
					cPassword = password.toCharArray();
				}
				keyStore.load(inputStream, cPassword);
				return keyStore;
			} catch (java.io.IOException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "IOException.", new Object[0], e);
				throw new KeystoreException("IOException in Method: " + METHOD + ".");
			} catch (java.security.cert.CertificateException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "CertificateException. The certificates in the keystore could not " + "be loaded.", new Object[0],
						e);
				throw new KeystoreException("CertificateException in Method: " + METHOD + ". The certificates in the keystore could not be loaded.");
			} catch (KeyStoreException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "KeyStoreException. The requested keystore type is not available " + "in the default provider package or any of the other provider packages that were searched.",
						new Object[0], e);
				throw new KeystoreException("KeyStoreException in Method: " + METHOD
						+ ". The requested keystore type is not available in the default provider package or any of the other provider packages" + " that were searched.");
			} catch (NoSuchAlgorithmException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "NoSuchAlgorithmException. The algorithm is not available in the environment.", new Object[0], e);
				throw new KeystoreException("NoSuchAlgorithmException in Method: " + METHOD + ". The algorithm is not available in the environment.");
			} catch (NoSuchProviderException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "NoSuchProviderException. The provider has not been configured.", new Object[0], e);
				throw new KeystoreException("NoSuchProviderException in Method: " + METHOD + ". The provider has not been configured.");
			}
		}
	}

	// Copy of the JNDI properties with the credentials hidden, for logging.
	private static Properties withoutCredentials(Properties prop) {
		// clone makes a shallow copy of the table, so replacing one value in it leaves the
		// caller's Properties untouched. The other values are shared references.
		Properties copy = (Properties) prop.clone();
		// Only a directly set SECURITY_CREDENTIALS entry is replaced, with a fixed mask. The
		// principal and all other entries are logged as they are.
		if (copy.containsKey(Context.SECURITY_CREDENTIALS)) {
			copy.put(Context.SECURITY_CREDENTIALS, "****");
		}
		return copy;
	}

	/**
	 * Privileged counterpart of getAllCertificates. The constructor stores the array reference,
	 * and run performs the walk when AccessController.doPrivileged calls it.
	 */
	static class GetAllCertificates implements PrivilegedExceptionAction {
		final static Location LOCATION = Location.getLocation(GetAllCertificates.class);
		private KeyStore[] aKeyStore = null;

		/**
		 * Null is rejected at construction, which is why getAllCertificatesDoPrivileged screens it
		 * first and returns null instead.
		 */
		GetAllCertificates(KeyStore[] aKeyStore) throws KeystoreException {
			String METHOD = "GetAllCertificates( java.security.KeyStore[] )";

			if (aKeyStore == null) {
				throw new KeystoreException("IllegalArgumentException in Method: " + METHOD + ". The KeyStore == NULL.");
			} else {
				this.aKeyStore = aKeyStore;
			}
		}

		/**
		 * The body matches getAllCertificates: a duplicate leading certificate for each key entry,
		 * and null for an empty result.
		 */
		public Object run() throws PrivilegedActionException {
			String METHOD = "run()";
			Certificate[] aCertificate = null;
			Vector<Certificate> vCertificate = new Vector<Certificate>();
			String[] aAlias = null;
			Certificate certificate = null;
			Certificate[] certChain = null;

			try {
				if (aKeyStore == null) {
					return aCertificate;
				} else {
					for (int i = 0; i < aKeyStore.length; i++) {
						aAlias = getKeyStoreAliases(aKeyStore[i]);
						if (aAlias != null) {
							for (int k = 0; k < aAlias.length; k++) {
								if (aKeyStore[i].isCertificateEntry(aAlias[k])) {
									certificate = aKeyStore[i].getCertificate(aAlias[k]);
									if (certificate != null) {
										vCertificate.add(certificate);
									}
								}
								if (aKeyStore[i].isKeyEntry(aAlias[k])) {
									certificate = aKeyStore[i].getCertificate(aAlias[k]);
									if (certificate != null) {
										vCertificate.add(certificate);
									}
									certChain = aKeyStore[i].getCertificateChain(aAlias[k]);
									if (certChain != null) {
										for (int j = 0; j < certChain.length; j++) {
											vCertificate.add(certChain[j]);
										}
									}
								}
							}
						}
					}
					if (vCertificate == null || vCertificate.isEmpty()) {
						return aCertificate;
					} else {
						aCertificate = new Certificate[vCertificate.size()];
						for (int i = 0; i < aCertificate.length; i++) {
							aCertificate[i] = (java.security.cert.Certificate) vCertificate.elementAt(i);
						}
						return aCertificate;
					}

				}

			} catch (Exception e) {
				// Every Exception is logged here with its cause, then replaced by a
				// PrivilegedActionException around a new KeyStoreException holding only a message.
				// AccessController hands it back to the caller of doPrivileged.
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "Exception. Couldn't get Keystore.", new Object[0], e);
				throw new PrivilegedActionException(new KeyStoreException("Exception in Method: " + METHOD + ". Couldn't get Keystore."));
			}
		}

	}

	/**
	 * Privileged counterpart of getCertificates: collects trusted certificate entries only, from
	 * the array given at construction.
	 */
	static class GetCertificates implements PrivilegedExceptionAction {
		final static Location LOCATION = Location.getLocation(GetCertificates.class);
		private KeyStore[] aKeyStore = null;

		GetCertificates(KeyStore[] aKeyStore) throws KeystoreException {
			String METHOD = "GetCertificates( java.security.KeyStore[] )";

			if (aKeyStore == null) {
				throw new KeystoreException("IllegalArgumentException in Method: " + METHOD + ". The KeyStore == NULL.");
			} else {
				this.aKeyStore = aKeyStore;
			}
		}

		public Object run() throws PrivilegedActionException {
			String METHOD = "run()";
			Certificate[] aCertificate = null;
			Vector<Certificate> vCertificate = new Vector<Certificate>();
			String[] aAlias = null;
			Certificate certificate = null;

			try {
				if (aKeyStore == null) {
					return aCertificate;
				} else {
					for (int i = 0; i < aKeyStore.length; i++) {
						// Alias listing goes through the synchronized getKeyStoreAliases. This is
						// safe inside doPrivileged because the calling thread already holds the
						// class monitor.
						aAlias = getKeyStoreAliases(aKeyStore[i]);
						if (aAlias != null) {
							for (int k = 0; k < aAlias.length; k++) {
								if (aKeyStore[i].isCertificateEntry(aAlias[k])) {
									certificate = aKeyStore[i].getCertificate(aAlias[k]);
									if (certificate != null) {
										vCertificate.add(certificate);
									}
								}
							}
						}
					}
					if (vCertificate == null || vCertificate.isEmpty()) {
						return aCertificate;
					} else {
						aCertificate = new Certificate[vCertificate.size()];
						for (int i = 0; i < aCertificate.length; i++) {
							aCertificate[i] = (java.security.cert.Certificate) vCertificate.elementAt(i);
						}
						return aCertificate;
					}

				}

			} catch (Exception e) {
				// Any failure, including a KeystoreException from the alias listing, is logged
				// here and reaches getCertificatesDoPrivileged as a PrivilegedActionException.
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "Exception. Couldn't get Keystore.", new Object[0], e);
				throw new PrivilegedActionException(new KeyStoreException("Exception in Method: " + METHOD + ". Couldn't get Keystore."));
			}
		}

	}

	/**
	 * Privileged counterpart of getKeyCertificates: one leading certificate per key entry, from
	 * the array given at construction.
	 */
	static class GetKeyCertificates implements PrivilegedExceptionAction {
		final static Location LOCATION = Location.getLocation(GetKeyCertificates.class);
		private KeyStore[] aKeyStore = null;

		GetKeyCertificates(KeyStore[] aKeyStore) throws KeystoreException {

			String METHOD = "GetKeyCertificates( java.security.KeyStore[] )";

			if (aKeyStore == null) {
				throw new KeystoreException("IllegalArgumentException in Method: " + METHOD + ". The KeyStore == NULL.");
			} else {
				this.aKeyStore = aKeyStore;
			}
		}

		public Object run() throws PrivilegedActionException {
			String METHOD = "run()";
			Certificate[] aCertificate = null;
			Vector<Certificate> vCertificate = new Vector<Certificate>();
			String[] aAlias = null;
			Certificate certificate = null;

			try {
				if (aKeyStore == null) {
					return aCertificate;
				} else {
					for (int i = 0; i < aKeyStore.length; i++) {
						aAlias = getKeyStoreAliases(aKeyStore[i]);
						if (aAlias != null) {
							for (int k = 0; k < aAlias.length; k++) {
								// Secret-key entries pass the isKeyEntry test but return no
								// certificate, so the null check below leaves them out.
								if (aKeyStore[i].isKeyEntry(aAlias[k])) {
									certificate = aKeyStore[i].getCertificate(aAlias[k]);
									if (certificate != null) {
										vCertificate.add(certificate);
									}
								}
							}
						}
					}
					if (vCertificate == null || vCertificate.isEmpty()) {
						return aCertificate;
					} else {
						aCertificate = new Certificate[vCertificate.size()];
						for (int i = 0; i < aCertificate.length; i++) {
							aCertificate[i] = (java.security.cert.Certificate) vCertificate.elementAt(i);
						}
						return aCertificate;
					}

				}

			} catch (Exception e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "Exception. Couldn't get Keystore.", new Object[0], e);
				throw new PrivilegedActionException(new KeyStoreException("Exception in Method: " + METHOD + ". Couldn't get Keystore."));
			}
		}

	}

	/**
	 * Privileged counterpart of getKeyStoreAliases for a single store, which must be non-null at
	 * construction.
	 */
	static class GetKeyStoreAlias implements PrivilegedExceptionAction {
		final static Location LOCATION = Location.getLocation(GetKeyStoreAlias.class);
		private KeyStore keyStore = null;

		GetKeyStoreAlias(KeyStore keyStore) throws KeystoreException {
			String METHOD = "GetKeyStoreAlias( java.security.KeyStore )";

			if (keyStore == null) {
				throw new KeystoreException("IllegalArgumentException in Method: " + METHOD + ". The KeyStore == NULL.");
			} else {
				this.keyStore = keyStore;
			}
		}

		public Object run() throws PrivilegedActionException {
			String METHOD = "run()";
			String[] aAlias = null;
			int i;

			try {
				if (keyStore == null) {
					return aAlias;
				} else {
					// Same sizing rule as getKeyStoreAliases: the array is sized by size() and
					// filled by enumeration position.
					aAlias = new String[keyStore.size()];
					i = 0;
					Enumeration keystore_entries = keyStore.aliases();
					while (keystore_entries.hasMoreElements()) {
						aAlias[i] = (String) keystore_entries.nextElement();
						i++;
					}
				}
				return aAlias;

			} catch (Exception e) {
				// An unloaded store makes size() throw KeyStoreException. It is caught here and
				// reaches getKeyStoreAliasesDoPrivileged as a PrivilegedActionException.
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "Exception. Couldn't get Keystore.", new Object[0], e);
				throw new PrivilegedActionException(new KeyStoreException("Exception in Method: " + METHOD + ". Couldn't get Keystore."));
			}
		}

	}

	/**
	 * Holds the keystore manager found by the caller and fetches all of its keystores inside the
	 * privileged block. Used by both the local and the remote DoPrivileged keystore-array methods.
	 */
	static class GetKeyStores implements PrivilegedExceptionAction {
		final static Location LOCATION = Location.getLocation(GetKeyStores.class);
		private com.sap.engine.interfaces.keystore.KeystoreManager ks_m = null;

		GetKeyStores(com.sap.engine.interfaces.keystore.KeystoreManager ks_m) throws KeystoreException {

			String METHOD = "GetKeyStores( com.sap.engine.interfaces.keystore.KeystoreManager )";

			if (ks_m == null) {
				throw new KeystoreException("IllegalArgumentException in Method: " + METHOD + ". The Keystore-Manager == NULL.");
			} else {
				this.ks_m = ks_m;
			}
		}

		public Object run() throws PrivilegedActionException {
			String METHOD = "run()";
			KeyStore[] aKeyStore = null;
			String[] aKeyStoreView = null;

			try {
				// A null alias list gives a null result, which both calling methods turn into a
				// KeystoreException. Otherwise element i of the result is the keystore of view i.
				aKeyStoreView = ks_m.getKeystoreViewAliases();
				if (aKeyStoreView != null) {
					aKeyStore = new KeyStore[aKeyStoreView.length];
					for (int i = 0; i < aKeyStoreView.length; i++) {
						aKeyStore[i] = ks_m.getKeystore(aKeyStoreView[i]);
					}
				}
				return aKeyStore;
			} catch (RemoteException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "RemoteException. The JNDI Look-Up for the Keystore failed.", new Object[0], e);
				throw new PrivilegedActionException(new KeyStoreException("RemoteException in Method: " + METHOD + ". The JNDI Look-Up for the Keystore failed."));
			} catch (Exception e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "Exception. Couldn't get Keystore.", new Object[0], e);
				throw new PrivilegedActionException(new KeyStoreException("Exception in Method: " + METHOD + ". Couldn't get Keystore."));
			}
		}
	}

	/**
	 * Holds the manager and one view name for a privileged fetch. Both are checked for null at
	 * construction, the view first.
	 */
	static class GetKeyStore implements PrivilegedExceptionAction {
		final static Location LOCATION = Location.getLocation(GetKeyStore.class);
		private com.sap.engine.interfaces.keystore.KeystoreManager ks_m = null;
		private String keyStoreView = null;

		GetKeyStore(com.sap.engine.interfaces.keystore.KeystoreManager ks_m, String keyStoreView) throws KeystoreException {

			String METHOD = "GetKeyStore( com.sap.engine.interfaces.keystore.KeystoreManager, String )";

			if (keyStoreView == null) {
				throw new KeystoreException("IllegalArgumentException in Method: " + METHOD + ". The KeyStore-View == NULL.");
			} else if (ks_m == null) {
				throw new KeystoreException("IllegalArgumentException in Method: " + METHOD + ". The Keystore-Manager == NULL.");
			} else {

				if (LOCATION.beDebug()) {
					// Traced with the outer class's CATEGORY but this class's own LOCATION.
					LOCATION.debugT(CATEGORY, "GetKeyStore." + METHOD, "KeyStore-View: {0}.", new Object[] { keyStoreView });
				}
				this.ks_m = ks_m;
				this.keyStoreView = keyStoreView;
			}
		}

		public Object run() throws PrivilegedActionException {
			String METHOD = "run()";
			KeyStore keyStore = null;

			try {
				// An unknown view yields null instead of an exception. Both calling methods treat
				// a null result as an error.
				if (ks_m.existKeystoreView(keyStoreView)) {
					keyStore = ks_m.getKeystore(keyStoreView);
				}
				return keyStore;
			} catch (RemoteException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "RemoteException. The JNDI Look-Up for the Keystore failed.", new Object[0], e);
				throw new PrivilegedActionException(new KeyStoreException("RemoteException in Method: " + METHOD + ". The JNDI Look-Up for the Keystore failed."));
			} catch (Exception e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "Exception. Couldn't get Keystore.", new Object[0], e);
				throw new PrivilegedActionException(new KeyStoreException("Exception in Method: " + METHOD + ". Couldn't get Keystore."));
			}
		}

	}

	/**
	 * Holds the manager for a privileged call that lists its view aliases. The list is returned
	 * unchanged, and null is left for the callers to reject.
	 */
	static class GetKeyStoreViews implements PrivilegedExceptionAction {
		final static Location LOCATION = Location.getLocation(GetKeyStoreViews.class);
		private com.sap.engine.interfaces.keystore.KeystoreManager ks_m = null;

		GetKeyStoreViews(com.sap.engine.interfaces.keystore.KeystoreManager ks_m) throws KeystoreException {

			String METHOD = "GetKeyStoreViews( com.sap.engine.interfaces.keystore.KeystoreManager )";

			if (ks_m == null) {
				throw new KeystoreException("IllegalArgumentException in Method: " + METHOD + ". The Keystore-Manager == NULL.");
			} else {
				this.ks_m = ks_m;
			}
		}

		public Object run() throws PrivilegedActionException {
			String METHOD = "run()";
			String[] aKeyStoreView = null;
			try {
				// The result may be null or empty. Only the calling methods decide that null is an
				// error; an empty array passes their checks.
				aKeyStoreView = ks_m.getKeystoreViewAliases();
				return aKeyStoreView;
			} catch (RemoteException e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "RemoteException. The JNDI Look-Up for the Keystore failed.", new Object[0], e);
				throw new PrivilegedActionException(new KeyStoreException("RemoteException in Method: " + METHOD + ". The JNDI Look-Up for the Keystore failed."));
			} catch (Exception e) {
				CATEGORY.logThrowableT(500, LOCATION, "Keystore." + METHOD, "Exception. Couldn't get Keystore.", new Object[0], e);
				throw new PrivilegedActionException(new KeyStoreException("Exception in Method: " + METHOD + ". Couldn't get Keystore."));
			}
		}

	}
}
