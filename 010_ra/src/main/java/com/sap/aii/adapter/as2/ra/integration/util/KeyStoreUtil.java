/*
 * Reads a certificate or an RSA private key for an alias from a keystore managed by a
 * KeyStoreManager. Both lookups follow one sequence: fetch the keystore by name, obtain an
 * ISsfProfile for the alias, take the certificate or key from it, then check its IAIK type before
 * casting. Every failure becomes the nested KeyStoreUtilException, with the original exception
 * chained where one exists.
 */
package com.sap.aii.adapter.as2.ra.integration.util;

import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;
import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.security.api.ssf.ISsfProfile;

import iaik.security.rsa.RSAPrivateKey;
import iaik.x509.X509Certificate;

import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;

/**
 * Helper class that provides the keystore access methods
 */
public class KeyStoreUtil
{
    private static final ITrace TRACE =
        TraceFactory.getTrace(KeyStoreUtil.class.getName());

    /**
     * Returns the alias's certificate as an IAIK X509Certificate; a certificate of any other
     * class, even another X509 implementation, is rejected rather than converted.
     */
    public static X509Certificate getCertificate(KeyStoreManager ksMgr,
                                                 String keyStoreName,
                                                 String certificateAlias)
            throws KeyStoreUtilException
    {
        final String
            SIGNATURE = "getCertificate(KeyStoreManager ksMgr, String keyStoreName, String certificateAlias)";

        TRACE.entering(
            SIGNATURE,
            new Object[] { ksMgr, keyStoreName, certificateAlias });

        TRACE.debug(SIGNATURE,
                    "getting KeyStore " + keyStoreName);

        KeyStore ks = null;
        try
        {
            // The KeyStoreException is wrapped with its text appended to the message and kept as
            // the cause.
            ks = ksMgr.getKeyStore(keyStoreName);
        }
        catch (KeyStoreException e)
        {
            throw new KeyStoreUtilException("Cannot access keystore \"" +
                                            keyStoreName + "\": " + e, e);
        }
        // A null keystore is reported like a failed lookup, but without a cause.
        if (ks == null)
            throw new KeyStoreUtilException("Cannot access keystore \"" +
                                            keyStoreName + "\"");

        TRACE.debug(SIGNATURE,
                    "getting Certificate " + certificateAlias);

        Certificate certificate = null;

        try
        {
            ISsfProfile ssfProfile =
                ksMgr.getISsfProfile(ks, certificateAlias, null);

            // A failure thrown during the profile lookup is wrapped; a profile that yields no
            // certificate falls through to the null check below.
            certificate = ssfProfile.getCertificate();
        }
        catch (KeyStoreException e)
        {
            throw new KeyStoreUtilException("Cannot access certificate \"" +
                                            keyStoreName + "/" + certificateAlias +
                                            "\": " + e, e);
        }

        // For keystore "KS" and alias "a" the message reads Alias "KS/a" does not exist, ...; the
        // three listed causes are not told apart.
        if (certificate == null)
            throw new KeyStoreUtilException(
                "Alias \"" + keyStoreName + "/" +
                certificateAlias +
                "\" does not exist, does not contain a certificate or cannot be read.");

        // cast certificate to iaik X509Certificate
        if (! (certificate instanceof X509Certificate))
            throw new KeyStoreUtilException("Alias \"" +
                                            certificateAlias +
                                            "\" is a " +
                                            certificate.getClass().getName() +
                                            ", iaik.x509.X509Certificate is expected");

        // The instanceof check above ensures this cast succeeds.
        X509Certificate ret = (X509Certificate)certificate;

        // The returned certificate is also passed to the exit trace.
        TRACE.exiting(SIGNATURE, ret);

        return ret;
    }

    /**
     * Reads the private key of the given alias as an iaik RSAPrivateKey.
     */
    public static RSAPrivateKey getRSAPrivateKey(KeyStoreManager ksMgr,
                                                 String keyStoreName,
                                                 String keyCertAlias)
            throws KeyStoreUtilException
    {
        final String
            SIGNATURE = "getRSAPrivateKey(KeyStoreManager ksMgr, String keyStoreName, String keyCertAlias)";
        TRACE.entering(
            SIGNATURE,
            new Object[] { ksMgr, keyStoreName, keyCertAlias });

        TRACE.debug(SIGNATURE,
                    "getting KeyStore " + keyStoreName);

        KeyStore ks = null;
        try
        {
            ks = ksMgr.getKeyStore(keyStoreName);
        }
        catch (KeyStoreException e)
        {
            throw new KeyStoreUtilException("Cannot access keystore \"" +
                                            keyStoreName + "\": " + e, e);
        }

        if (ks == null)
            throw new KeyStoreUtilException("Cannot access keystore \"" +
                                            keyStoreName + "\"");

        TRACE.debug(SIGNATURE,
                    "getting key " + keyCertAlias);

        Key key = null;
        try
        {
            ISsfProfile ssfProfile = ksMgr.getISsfProfile(ks, keyCertAlias, null);
            // Uses the same profile lookup as getCertificate, but takes the private key; a profile
            // that yields no key fails the null check below.
            key = ssfProfile.getPrivateKey();
        }
        catch (KeyStoreException e)
        {
            throw new KeyStoreUtilException("Cannot access private key certificate \"" +
                                            keyStoreName + "/" + keyCertAlias + "\": " +
                                            e, e);
        }
        // As in getCertificate, the message names the entry as "keystore/alias".
        if (key == null)
            throw new KeyStoreUtilException("Alias \"" + keyStoreName + "/" +
                                            keyCertAlias +
                                            "\" does not exist, does not contain the key or cannot be accessed.");

        // cast key to iaik RSAPrivateKey
        if (! (key instanceof RSAPrivateKey))
            throw new KeyStoreUtilException("Alias \"" +
                                            keyStoreName + "/" + keyCertAlias +
                                            "\" is a " + key.getClass().getName() +
                                            ", iaik.security.rsa.RSAPrivateKey is expected");

        // Any other key class, including another provider's RSA key, was rejected above.
        RSAPrivateKey ret = (RSAPrivateKey)key;

        // Unlike getCertificate, the result is not passed to the exit trace.
        TRACE.exiting(SIGNATURE);

        return ret;
    }

    /**
     * The single checked exception for every failure of both lookups; callers can tell causes
     * apart only by the message or the chained exception.
     */
    public static class KeyStoreUtilException extends java.lang.Exception
    {
        private static final long serialVersionUID = 4536546424446003105L;

        public KeyStoreUtilException(String msg)
        {
            super(msg);
        }

        /**
         * The cause parameter is typed Exception, so a KeyStoreException is chained as is.
         */
        public KeyStoreUtilException(String msg, java.lang.Exception e)
        {
            super(msg, e);
        }
    }
}
