/*
 * Lists the certificate and key entries of every keystore view held by the KeystoreManager found
 * in JNDI, optionally filtered by attributes, as a Runnable whose results are read through getters
 * once it finishes. The caller builds it with a parameter object, runs run() on some thread, then
 * reads getProcessedStatus, getKeystoreHelp and getThrowable. run() holds the parameter object's
 * monitor for the whole scan and calls notifyAll on it when done, so threads waiting on that
 * object are woken on completion. hasAttribute maps each filter attribute onto one
 * X509CertificateManager check, and an entry is listed only if every attribute passes.
 */
package com.sap.aii.af.security.impl.keystore;

import com.sap.aii.af.security.impl.exception.KeystoreException;
import com.sap.aii.af.security.impl.util.Attribute;
import com.sap.aii.security.lib.util.Categories;
import com.sap.engine.interfaces.keystore.KeystoreManager;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import iaik.security.provider.IAIK;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Keystore Help Thread implementation, to get informations of a JAVA keytool
 * tool compatible keystore in a parallel thread.
 * 
 */
public class KeystoreHelpThread implements Runnable {

    static final Location LOCATION = Location.getLocation(KeystoreHelpThread.class);
    static final Category CATEGORY = Categories.SECURITY_ROOT;

    /**
     * JNDI name under which run() looks up the KeystoreManager.
     */
    private static final String JNDI_KEYSTORE = "keystore";

    /**
     * Attribute key that selects which entry types run() lists; its value is compared
     * case-insensitively against Public and Private, and any other value lists both types.
     */
    private static final String KEY_Key = "Key";
    private static final String KEY_Key_VALUE_Public = "Public";
    private static final String KEY_Key_VALUE_Private = "Private";
    /**
     * Attribute key whose value, RSA or DSA, requires the certificate's public key to use that
     * algorithm; any other value matches nothing.
     */
    private static final String KEY_KeyAlgorithm = "KeyAlgorithm";
    private static final String KEY_KeyAlgorithm_VALUE_RSA = "RSA";
    private static final String KEY_KeyAlgorithm_VALUE_DSA = "DSA";
    /**
     * Attribute key whose value names a certificate extension that must be present; each VALUE
     * constant below maps to one X509CertificateManager check in hasAttribute, and an unlisted
     * name matches nothing.
     */
    private static final String KEY_X509Extension = "X509Extension";
    private static final String KEY_X509Extension_VALUE_SubjectKeyIdentifier = "SubjectKeyIdentifier";
    private static final String KEY_X509Extension_VALUE_KeyUsage = "KeyUsage";
    private static final String KEY_X509Extension_VALUE_PrivateKeyUsage = "PrivateKeyUsage";
    private static final String KEY_X509Extension_VALUE_SubjectAlternativeName = "SubjectAlternativeName";
    private static final String KEY_X509Extension_VALUE_IssuerAlternativeName = "IssuerAlternativeName";
    private static final String KEY_X509Extension_VALUE_BasicConstraints = "BasicConstraints";
    private static final String KEY_X509Extension_VALUE_NameConstraints = "NameConstraints";
    private static final String KEY_X509Extension_VALUE_PolicyMappings = "PolicyMappings";
    private static final String KEY_X509Extension_VALUE_AuthorityKeyIdentifier = "AuthorityKeyIdentifier";
    private static final String KEY_X509Extension_VALUE_PolicyConstraints = "PolicyConstraints";



    /**
     * Supplies the filter attributes and is the monitor that run() locks and notifies; set once by
     * the constructor and never null afterwards.
     */
    private KeystoreHelpParameter keystoreHelpParameter = null;

    /**
     * Result of run(): one element per matching alias, ordered view by view and then by alias
     * enumeration order; stays null when nothing matched, when the scan failed, or before run()
     * has finished.
     */
    private KeystoreHelp[] aKeystoreHelp = null;

    /**
     * Set to true in run()'s finally block, so it flips after a failed run as well as after a
     * successful one.
     */
    private boolean isProcessed = false;

    /**
     * Failure recorded by run() as a KeystoreException with fixed message text; the underlying
     * exception is passed only to the log. Null after a successful run.
     */
    private Throwable e = null;


    /**
	 * Generates a new <code>KeystoreHelpThread</code> instance.
	 * 
	 * @param keystoreHelpParameter
	 *            KeystoreHelpParameter instance.
	 */
    public KeystoreHelpThread(KeystoreHelpParameter keystoreHelpParameter) throws KeystoreException {
        final String METHOD = "KeystoreHelpThread( KeystoreHelpParameter )";
        // check the KeystoreHelpParameter for NULL
        if (keystoreHelpParameter == null) {
            // Rejected up front because run() synchronizes on this object, and a null monitor
            // would otherwise fail there instead.
            throw new KeystoreException("IllegalArgumentException in Method: KeystoreHelpThread( KeystoreHelpParameter ). The KeystoreHelpParameter == NULL.");
        }
        // set the KeystoreHelpParameter
        this.keystoreHelpParameter = keystoreHelpParameter;
        // set the processed status
        isProcessed = false;
    }

    /**
	 * Get the processed status.
	 */
    public boolean getProcessedStatus() {
        // Reads true once run() has finished, whether or not it succeeded; getThrowable tells the
        // two outcomes apart.
        return isProcessed;
    }

    /**
	 * Get the <CODE>KeystoreHelp</CODE> instances.
	 */
    public KeystoreHelp[] getKeystoreHelp() {
        // Null both when no entry matched and when run() failed or has not yet finished, so
        // callers must handle null rather than an empty array.
        return aKeystoreHelp;
    }

    /**
	 * Get the throwable.
	 */
    public Throwable getThrowable() {
        return e;
    }

    /**
	 * Get the informations of the specified JAVA keytool tool compatible
	 * keystore.
	 */
    public void run() {
        final String METHOD = "run()";
        // local vars
        String alias = null;
        // Collects matches across all views; it is copied into aKeystoreHelp only after the whole
        // scan succeeds, so an exception part way through leaves no partial result.
        Vector vKeystoreHelp = new Vector();
        KeystoreHelp keystoreHelp = null;
        String keyValue = null;
        boolean hasAttribute = false;
        // synchronize the code, to lock the other threads
        synchronized (keystoreHelpParameter) {
            // Every exception inside is caught below and stored instead of thrown, so the finally
            // block always marks the run as processed and wakes waiting threads; Errors are not
            // caught, but the finally still runs for them.
            try {
                InitialContext cont = new InitialContext();
                KeystoreManager ks_m = null;
                // The context class loader is switched to this class's loader only for the JNDI
                // lookup and restored in finally, so the running thread gets its own loader back
                // even if the lookup throws.
                ClassLoader old_context_classloader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(KeystoreHelpThread.class.getClassLoader());
                    ks_m = (KeystoreManager) cont.lookup(JNDI_KEYSTORE);
                } finally {
                    Thread.currentThread().setContextClassLoader(old_context_classloader);
                }
                // get all KeyStore-View aliases
                String[] aKeyStoreView = ks_m.getKeystoreViewAliases();
                // register the IAIK provider
                IAIK.addAsProvider(true);
                // With no views the loop is skipped and the run ends with no results and no error.
                if (aKeyStoreView != null) {
                    // get the attributes
                    Attribute[] aAttribute = keystoreHelpParameter.getAttributes();
                    // keyValue stays null when no attributes are given, which selects the
                    // unfiltered branch below; with attributes it defaults to PrivateAndPublic,
                    // which reaches the branch that lists both entry types. The last Key attribute
                    // wins, because the loop does not stop at the first match.
                    if (aAttribute != null && aAttribute.length > 0) {
                        // get the keys
                        keyValue = "PrivateAndPublic";
                        for (int i = 0; i < aAttribute.length; i++) {
                            if (aAttribute[i] != null) {
                                if (KeystoreHelpThread.KEY_Key.equalsIgnoreCase(aAttribute[i].getKey())) {
                                    keyValue = aAttribute[i].getValue();
                                }
                            }
                        }
                    }
                    // get all informations of the JAVA keytool tool compatible
                    // keystores
                    for (int i = 0; i < aKeyStoreView.length; i++) {
                        // get the KeyStore from the KeyStore-View
                        KeyStore keyStore = ks_m.getKeystore(aKeyStoreView[i]);
                        // A view that yields no KeyStore is skipped without error.
                        if (keyStore != null) {
                            // get all aliases of the KeyStore
                            Enumeration keystore_entries = keyStore.aliases();
                            // all aliases
                            while (keystore_entries.hasMoreElements()) {
                                alias = (String) keystore_entries.nextElement();
                                if (alias != null) {
                                    // Unfiltered mode: each certificate entry is listed with false
                                    // and each key entry with true as the last KeystoreHelp
                                    // argument, provided a certificate is stored under the alias.
                                    if (keyValue == null) {
                                        if (keyStore.isCertificateEntry(alias)) {
                                            // A certificate that is not an X509Certificate throws
                                            // ClassCastException here, which aborts the whole scan
                                            // and discards every match gathered so far.
                                            X509Certificate x509Certificate = (X509Certificate) keyStore.getCertificate(alias);
                                            if (x509Certificate != null) {
                                                String issuer = x509Certificate.getIssuerDN().getName();
                                                String subject = x509Certificate.getSubjectDN().getName();
                                                keystoreHelp = new KeystoreHelp(aKeyStoreView[i], alias, issuer, subject,
                                                        false);
                                                vKeystoreHelp.add(keystoreHelp);
                                            }
                                        }
                                        if (keyStore.isKeyEntry(alias)) {
                                            X509Certificate x509Certificate = (X509Certificate) keyStore.getCertificate(alias);
                                            if (x509Certificate != null) {
                                                String issuer = x509Certificate.getIssuerDN().getName();
                                                String subject = x509Certificate.getSubjectDN().getName();
                                                keystoreHelp = new KeystoreHelp(aKeyStoreView[i], alias, issuer, subject,
                                                        true);
                                                vKeystoreHelp.add(keystoreHelp);
                                            }
                                        }
                                    } else {
                                        // Example: attributes Key=public and KeyAlgorithm=RSA give
                                        // keyValue public; only certificate entries are examined,
                                        // the Key attribute itself passes, and the entry is listed
                                        // only if its public key is RSA.
                                        if (KEY_Key_VALUE_Public.equalsIgnoreCase(keyValue)) {
                                            if (keyStore.isCertificateEntry(alias)) {
                                                X509Certificate x509Certificate = (X509Certificate) keyStore.getCertificate(alias);
                                                if (x509Certificate != null) {
                                                    // Starts true and is cleared by any failing
                                                    // attribute, so an entry is listed only when every
                                                    // attribute passes; the loop keeps checking after a
                                                    // failure.
                                                    hasAttribute = true;
                                                    for (int k = 0; k < aAttribute.length; k++) {
                                                        if (!hasAttribute(x509Certificate, aAttribute[k])) {
                                                            hasAttribute = false;
                                                        }
                                                    }
                                                    if (hasAttribute) {
                                                        String issuer = x509Certificate.getIssuerDN().getName();
                                                        String subject = x509Certificate.getSubjectDN().getName();
                                                        keystoreHelp = new KeystoreHelp(aKeyStoreView[i], alias, issuer,
                                                                subject, false);
                                                        vKeystoreHelp.add(keystoreHelp);
                                                    }
                                                }
                                            }
                                        } else if (KEY_Key_VALUE_Private.equalsIgnoreCase(keyValue)) {
                                            // Private keeps only key entries; the certificate
                                            // stored under the alias is tested against every
                                            // attribute the same way as in the Public branch.
                                            if (keyStore.isKeyEntry(alias)) {
                                                X509Certificate x509Certificate = (X509Certificate) keyStore.getCertificate(alias);
                                                if (x509Certificate != null) {
                                                    hasAttribute = true;
                                                    for (int k = 0; k < aAttribute.length; k++) {
                                                        if (!hasAttribute(x509Certificate, aAttribute[k])) {
                                                            hasAttribute = false;
                                                        }
                                                    }
                                                    if (hasAttribute) {
                                                        String issuer = x509Certificate.getIssuerDN().getName();
                                                        String subject = x509Certificate.getSubjectDN().getName();
                                                        keystoreHelp = new KeystoreHelp(aKeyStoreView[i], alias, issuer,
                                                                subject, true);
                                                        vKeystoreHelp.add(keystoreHelp);
                                                    }
                                                }
                                            }
                                        } else {
                                            // Any other value, including the PrivateAndPublic
                                            // default, applies the same attribute check to both
                                            // certificate entries and key entries.
                                            if (keyStore.isCertificateEntry(alias)) {
                                                X509Certificate x509Certificate = (X509Certificate) keyStore.getCertificate(alias);
                                                if (x509Certificate != null) {
                                                    hasAttribute = true;
                                                    for (int k = 0; k < aAttribute.length; k++) {
                                                        if (!hasAttribute(x509Certificate, aAttribute[k])) {
                                                            hasAttribute = false;
                                                        }
                                                    }
                                                    if (hasAttribute) {
                                                        String issuer = x509Certificate.getIssuerDN().getName();
                                                        String subject = x509Certificate.getSubjectDN().getName();
                                                        keystoreHelp = new KeystoreHelp(aKeyStoreView[i], alias, issuer,
                                                                subject, false);
                                                        vKeystoreHelp.add(keystoreHelp);
                                                    }
                                                }
                                            }
                                            if (keyStore.isKeyEntry(alias)) {
                                                X509Certificate x509Certificate = (X509Certificate) keyStore.getCertificate(alias);
                                                if (x509Certificate != null) {
                                                    hasAttribute = true;
                                                    for (int k = 0; k < aAttribute.length; k++) {
                                                        if (!hasAttribute(x509Certificate, aAttribute[k])) {
                                                            hasAttribute = false;
                                                        }
                                                    }
                                                    if (hasAttribute) {
                                                        String issuer = x509Certificate.getIssuerDN().getName();
                                                        String subject = x509Certificate.getSubjectDN().getName();
                                                        keystoreHelp = new KeystoreHelp(aKeyStoreView[i], alias, issuer,
                                                                subject, true);
                                                        vKeystoreHelp.add(keystoreHelp);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // check the available KeystoreHelp informations
                if (vKeystoreHelp != null && !vKeystoreHelp.isEmpty()) {
                    // set the KeystoreHelp objects in an array
                    aKeystoreHelp = new KeystoreHelp[vKeystoreHelp.size()];
                    // Copies in insertion order; an empty vector skips this block and leaves
                    // aKeystoreHelp null rather than an empty array.
                    for (int i = 0; i < vKeystoreHelp.size(); i++) {
                        aKeystoreHelp[i] = (KeystoreHelp) vKeystoreHelp.elementAt(i);
                    }
                }
            } catch (ClassCastException e) {
                // The log text points at the X509Certificate cast in the scan loop as the source
                // of this exception.
                CATEGORY.logThrowableT(500, LOCATION, "KeystoreHelpThread.run()",
                        "ClassCastException. (X509Certificate)keyStore.getCertificate( alias ).", new Object[] {}, e);
                this.e = new KeystoreException("ClassCastException in Method: run(). (X509Certificate)keyStore.getCertificate( alias ).");
            } catch (NamingException e) {
                // get the NamingException from the InitialContext.
                CATEGORY.logThrowableT(500, LOCATION, "KeystoreHelpThread.run()", "NamingException.", new Object[] {}, e);
                // Raised by InitialContext or the lookup; the stored message is fixed text, and
                // the details are only in the log.
                this.e = new KeystoreException("NamingException in Method: run(). The property file security.properties was not found.");
            } catch (Exception e) {
                // get the general Exceptions.
                CATEGORY.logThrowableT(500, LOCATION, "KeystoreHelpThread.run()", "Exception.", new Object[] {}, e);
                // Catches any other exception, such as a KeyStoreException from reading aliases,
                // and stores only a fixed message for callers.
                this.e = new KeystoreException("Exception in Method: run().");
            } finally {
                // set the processed status to true
                isProcessed = true;
                // notify all locked threads
                keystoreHelpParameter.notifyAll();
            }
        }
    }

    /**
	 * This method checks if the X509Certificate has the specified attribut, and
	 * returns thruth at this value.
	 */
    private boolean hasAttribute(X509Certificate x509Certificate, Attribute attribute) {
        // Checks one filter attribute against one certificate. A null attribute returns false, so
        // in the filtered modes a null element in the attribute array excludes every entry.
        boolean result = false;
        if (attribute == null) {
            return false;
        }
        String key = attribute.getKey();
        String value = attribute.getValue();

        // The Key attribute only chose entry types in run(), so here it always passes and never
        // excludes an entry by itself.
        if (KeystoreHelpThread.KEY_Key.equalsIgnoreCase(key)) {
            result = true;
        } else if (KeystoreHelpThread.KEY_KeyAlgorithm.equalsIgnoreCase(key)) {
            // An algorithm value other than RSA or DSA, including null, leaves result false and
            // excludes the entry.
            if (KeystoreHelpThread.KEY_KeyAlgorithm_VALUE_RSA.equalsIgnoreCase(value)) {
                result = X509CertificateManager.isRSAPublicKey(x509Certificate);
            } else if (KeystoreHelpThread.KEY_KeyAlgorithm_VALUE_DSA.equalsIgnoreCase(value)) {
                result = X509CertificateManager.isDSAPublicKey(x509Certificate);
            }
        } else if (KeystoreHelpThread.KEY_X509Extension.equalsIgnoreCase(key)) {
            // An unrecognised extension name, or a null value, matches no branch and leaves result
            // false.
            if (KeystoreHelpThread.KEY_X509Extension_VALUE_SubjectKeyIdentifier.equalsIgnoreCase(value)) {
                result = X509CertificateManager.hasX509Extension_SubjectKeyIdentifier(x509Certificate);
            } else if (KeystoreHelpThread.KEY_X509Extension_VALUE_KeyUsage.equalsIgnoreCase(value)) {
                result = X509CertificateManager.hasX509Extension_KeyUsage(x509Certificate);
            } else if (KeystoreHelpThread.KEY_X509Extension_VALUE_PrivateKeyUsage.equalsIgnoreCase(value)) {
                result = X509CertificateManager.hasX509Extension_PrivateKeyUsage(x509Certificate);
            } else if (KeystoreHelpThread.KEY_X509Extension_VALUE_SubjectAlternativeName.equalsIgnoreCase(value)) {
                result = X509CertificateManager.hasX509Extension_SubjectAlternativeName(x509Certificate);
            } else if (KeystoreHelpThread.KEY_X509Extension_VALUE_IssuerAlternativeName.equalsIgnoreCase(value)) {
                result = X509CertificateManager.hasX509Extension_IssuerAlternativeName(x509Certificate);
            } else if (KeystoreHelpThread.KEY_X509Extension_VALUE_BasicConstraints.equalsIgnoreCase(value)) {
                result = X509CertificateManager.hasX509Extension_BasicConstraints(x509Certificate);
            } else if (KeystoreHelpThread.KEY_X509Extension_VALUE_NameConstraints.equalsIgnoreCase(value)) {
                result = X509CertificateManager.hasX509Extension_NameConstraints(x509Certificate);
            } else if (KeystoreHelpThread.KEY_X509Extension_VALUE_PolicyMappings.equalsIgnoreCase(value)) {
                result = X509CertificateManager.hasX509Extension_PolicyMappings(x509Certificate);
            } else if (KeystoreHelpThread.KEY_X509Extension_VALUE_AuthorityKeyIdentifier.equalsIgnoreCase(value)) {
                result = X509CertificateManager.hasX509Extension_AuthorityKeyIdentifier(x509Certificate);
            } else if (KeystoreHelpThread.KEY_X509Extension_VALUE_PolicyConstraints.equalsIgnoreCase(value)) {
                result = X509CertificateManager.hasX509Extension_PolicyConstraints(x509Certificate);
            }
        }
        // Any key other than Key, KeyAlgorithm or X509Extension reaches this line with false.
        return result;
    }
}
