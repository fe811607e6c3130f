package com.sap.aii.security.lib;

import com.sap.security.api.ssf.ISsfPab;
import com.sap.security.api.ssf.ISsfProfile;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * The Interface KeyStoreManager.
 */
public interface KeyStoreManager
{
    /**
     * Gets the all key store views.
     *
     * @return An array containing all key store views.
     *
     * @throws java.security.KeyStoreException
     *             Thrown if no views could be found.
     */
    String[] getAllKeyStoreViews()
        throws KeyStoreException;


    /**
     * Gets the key store.
     *
     * @param keyStoreView
     *            The view on the specified key store
     *            (eg.: " ../SSL/ID ").
     *
     * @return The key store.
     *
     * @throws java.security.KeyStoreException
     *             Thrown if the key store view
     *             can't be found in the keystore or if
     *             an error with loading the
     *             keystore occured.
     */
    KeyStore getKeyStore( String keyStoreView )
        throws KeyStoreException;


    /**
     * Gets the key stores.
     *
     * @param keyStoreViews
     *            One or more views on two or more key stores
     *            (eg.: {" ../X509 ", " ../SSL/ID "}).
     *
     * @return One or more key stores.
     *
     * @throws java.security.KeyStoreException
     *             Thrown if there is more than one key store view
     *             is empty ("") or if a key store view
     *             can't be found in the keystore or if
     *             an error with loading the
     *             keystore occured.
     */
    KeyStore[] getKeyStores( String[] keyStoreViews )
        throws KeyStoreException;


    /**
     * Gets the key store aliases.
     *
     * @param keyStore
     *            The Java-KeyStore which aliases shall be
     *            returned.
     *
     * @return The aliases of the specified key store.
     *
     * @throws java.security.KeyStoreException
     *             Thrown if the aliases of the
     *             specified key store can't be accessed.
     */
    String[] getKeyStoreAliases( KeyStore keyStore )
        throws KeyStoreException;


    /**
     * Gets the certificate chain.
     *
     * @param targetCertificate
     *            The leaf certificate of the certificate chain.
     * @param trustedCertificateKeyStores
     *            The key stores containing at least
     *            one of the trusted certificates which are
     *            also contained in the certificate chain.
     *
     * @return The certificate chain.
     *
     * @throws java.security.KeyStoreException
     *             If none of the key stores
     *             could be accessed.
     * @throws java.security.cert.CertificateException
     *             If a valid certificate chain
     *             could not be created.
     */
    X509Certificate[] getCertificateChain(
        X509Certificate targetCertificate,
        KeyStore[]      trustedCertificateKeyStores )
        throws KeyStoreException, CertificateException;


    /**
     * Checks if is certificate entry.
     *
     * @param keyStore
     *            The Java-KeyStore.
     * @param alias
     *            The alias name of the key store entry.
     *
     * @return <code>true</code> if the entry identified by the given alias
     *         was created by a call to
     *         {@link KeyStore#setCertificateEntry setCertificateEntry},
     *         or created by a call to
     *         {@link KeyStore#setEntry setEntry} with a
     *         {@link KeyStore.TrustedCertificateEntry TrustedCertificateEntry};
     *         <code>false</code> otherwise.
     * @throws java.security.KeyStoreException
     *             Thrown if the specified key store doesn't contain an entry identified by the given alias.
     */
    boolean isCertificateEntry(
        KeyStore keyStore,
        String   alias )
        throws KeyStoreException;


    /**
     * Checks if is key entry.
     *
     * @param keyStore
     *            The Java-KeyStore.
     * @param alias
     *            The alias name of the key store entry.
     *
     * @return <code>true</code> if the entry identified by the given alias
     *         was created by a call to setKeyEntry,
     *         or created by a call to
     *         {@link KeyStore#setEntry(String, java.security.KeyStore.Entry, java.security.KeyStore.ProtectionParameter)
     *         setEntry} with a {@link KeyStore.PrivateKeyEntry PrivateKeyEntry}
     *         or a {@link KeyStore.SecretKeyEntry SecretKeyEntry}; <code>false</code> otherwise.
     * @throws java.security.KeyStoreException
     *             Thrown if the specified key store doesn't contain an entry identified by the given alias.
     */
    boolean isKeyEntry(
        KeyStore keyStore,
        String   alias )
        throws KeyStoreException;


    /**
     * Gets the iSsf profile.
     *
     * @param keyStore
     *            The Java-KeyStore which contains the SAP Single-Sign-Profile.
     * @param sapKeyStorePasswordAlias
     *            The name of the alias which holds the Java-KeyStore password
     *            if the password is not stored in the SAP Single-Sign-Profile.
     * @param profileName
     *            The name of the SAP Single-Sign-Profile.
     *
     * @return The specified SAP Single-Sign-Profile.
     *
     * @throws java.security.KeyStoreException
     *             Thrown if the SAP Single-Sign-Profile
     *             could not be found in the specified key store.
     */
    ISsfProfile getISsfProfile(
        KeyStore     keyStore,
        String       sapKeyStorePasswordAlias,
        String       profileName )
        throws KeyStoreException;


    /**
     * Gets the iSsf pab.
     *
     * @param profileKeyStores
     *            The SAP Single-Sign-On credential stores
     *            which can be used to authenticate with a remote system.
     *
     * @return An object container for multiple SAP Single-Sign-On credentials.
     *
     * @throws java.security.KeyStoreException
     *             Thrown if an empty array is passed
     *             or if the key stores doesn't contain any
     *             SAP Single-Sign-On profiles.
     */
    ISsfPab getISsfPab(
        KeyStore[] profileKeyStores )
        throws KeyStoreException;
}
