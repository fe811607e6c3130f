/*
 * Keeps one in-memory KeyStore of trusted certificates per store path. It is loaded from that file
 * on creation, and callers can then add certificates from files, byte arrays or streams, delete
 * them by alias, list them, look one up and write the store back to the same file. Instances are
 * shared through a synchronized factory that caches them by path, so every caller naming the same
 * path works on the same store object. Changes made through the add and delete methods stay in
 * memory until saveCertificatesToFile writes them out. Most failures are logged and turned into a
 * false, null or empty result rather than thrown.
 */
package com.sap.aii.af.sdk.xi.net.cert;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import iaik.x509.SimpleChainVerifier;
import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

public class CertificateService {

    static private final Location LOC = Location.getLocation(CertificateService.class.getName());

    static private final String TRUSTSTORE = "truststore.jks";
    static private final String TRUSTSTORE_PASSWORD = "";
    static private final String TRUSTSTORE_TYPE = "JKS";


    private String trustStore;
    private String trustStorePassword;
    private String trustStoreType;

    /**
     * Used by all public methods of one instance; it is created in the constructor and loaded
     * there, either from the file or as an empty store.
     */
    private KeyStore certificateStore;
    private CertificateFactory certificateFactory;
    /**
     * Receives the store's certificates in fillChainVerifier, the only method that uses it after
     * construction.
     */
    private SimpleChainVerifier chainVerifier;

    /**
     * Cache of created instances keyed only by the trust store path; a later getInstance call with
     * the same path but another password or type gets the cached instance, and its other arguments
     * are ignored. Entries are never removed.
     */
    private static Hashtable instances = new Hashtable();


    // get instance of CertificateService for the default trust store
    public static CertificateService getInstance() {
        // The default file name is relative, so File resolves it against the process working
        // directory; the type is JKS.
        return CertificateService.getInstance(TRUSTSTORE, TRUSTSTORE_PASSWORD, TRUSTSTORE_TYPE);
    }

    public static synchronized CertificateService getInstance(String trustStore, String trustStorePassword, String trustStoreType) {
        // Lookup and creation both happen inside this synchronized method, so two threads asking
        // for the same path create at most one instance.
        CertificateService instance = (CertificateService)instances.get(trustStore);
        if (instance == null) {
            try {
                if (trustStoreType == null) {
                    // With no type given, the file extension becomes the type, e.g. "certs.jks"
                    // gives "JKS" and "certs.p12" gives "PKCS12"; a path without a dot, or with
                    // the dot first, falls back to JKS.
                    int dotIndex = trustStore.lastIndexOf('.');
                    if (dotIndex > 0) {
                        trustStoreType = trustStore.substring(dotIndex+1).toUpperCase(Locale.ENGLISH);
                        if ("P12".equals(trustStoreType)) {
                            trustStoreType = "PKCS12";
                        }
                    } else {
                        trustStoreType = TRUSTSTORE_TYPE;
                    }
                }

                instance = new CertificateService(trustStore, trustStorePassword, trustStoreType);

                instances.put(trustStore, instance);
            } catch (Exception e) {
                // A failed construction is logged and null is returned; nothing is cached, so the
                // next call with that path tries again.
                LOC.logT(Severity.FATAL, "Error occurred while instantiating the class: " + e);
            }
        }
        return instance;
    }

    /**
     * A missing file does not fail construction; the store is still loaded, empty,
     * so later calls on it do not hit an uninitialised KeyStore. An existing file that cannot be
     * loaded makes construction fail.
     */
    private CertificateService(final String trustStore, final String trustStorePassword, final String trustStoreType) throws KeyStoreException, CertificateException {
        if (LOC.beDebug()) {
            LOC.logT(Severity.DEBUG, "CertificateService()");
        }

        this.trustStore = trustStore;
        this.trustStorePassword = trustStorePassword;
        this.trustStoreType = trustStoreType;

        // KeyStore.getInstance throws KeyStoreException for a type no provider supports, e.g. a
        // path ending in ".txt" that gave the type TXT; getInstance then logs it and returns null.
        certificateStore = KeyStore.getInstance(trustStoreType);

        certificateFactory = CertificateFactory.getInstance("X.509");

        chainVerifier = new SimpleChainVerifier();

        // Load key store of trusted certificates from file
        File certFile = new File(trustStore);
        if (certFile.exists()) {
            FileInputStream fileIS = null;
            try {
                fileIS = new FileInputStream(certFile);
                // The password is turned into a char array here, so a null password throws and
                // construction fails.
                certificateStore.load(fileIS, trustStorePassword.toCharArray());
            } catch (Exception e) {
                LOC.logT(Severity.FATAL, "Error occurred while loading key store for trusted certificates: " + e);
                // The caught exception is kept only as text in the message, not as the cause.
                throw new KeyStoreException("Error occurred while loading key store for trusted certificates: " + e);
            } finally {
                try {
                    // If opening the file failed, fileIS is still null here; the resulting
                    // exception is caught below and logged as a warning, and the KeyStoreException
                    // above still propagates.
                    fileIS.close();
                } catch (Exception e) {
                    LOC.logT(Severity.WARNING, "Couldn't close key store file: " + e);
                }
            }

        } else {
            LOC.logT(Severity.ERROR, "Can't find key store file for trusted certificates: " + trustStore);
            try {
                // Failure here, including a null password, is only logged, and construction still
                // returns normally.
                certificateStore.load(null, trustStorePassword.toCharArray());
            } catch (Exception e) {
                LOC.logT(Severity.FATAL, "Error occurred while loading key store for trusted certificates: " + e);
            }
        }
    }


    /** Create certificate object from certificate file and add it to the key store.
    */
    public boolean addCertificate(String certFilePath, String alias) {
        if (LOC.beDebug()) {
            LOC.logT(Severity.DEBUG, "addCertificate(" + certFilePath + ", " + alias + ")");
        }

        try {
            File certFile = new File(certFilePath);
            // The stream opened here is closed by the stream overload's finally block; a missing
            // file gives false.
            return addCertificate(new FileInputStream(certFile), alias);
        } catch (FileNotFoundException e) {
            LOC.logT(Severity.FATAL, "Can't find the certificate file '" + certFilePath + "': " + e);
        }
        return false;
    }

    /** Create certificate object from byte array and add it to the key store.
    */
    public boolean addCertificate(byte[] binaryCertificate, String alias) {
        // The array may hold one certificate or several, in any form the X.509 CertificateFactory
        // accepts for generateCertificates.
        return addCertificate(new ByteArrayInputStream(binaryCertificate), alias);
    }


    /** Create certificate object from input stream and add it to the key store.
    */
    private boolean addCertificate(InputStream certificateIS, String alias) {
        if (LOC.beDebug()) {
            LOC.logT(Severity.DEBUG, "addCertificate(" + certificateIS + ", " + alias + ")");
        }
        try {
            // generateCertificates reads every certificate in the stream; an empty result skips
            // the loop and still returns true with nothing stored.
            Collection collection = certificateFactory.generateCertificates(certificateIS);
            Iterator iter = collection.iterator();
            while (iter.hasNext()) {
               Certificate certificate = (Certificate)iter.next();
               System.out.println("*** Import ***\n "+certificate.toString());
               // All certificates go under the same alias, and setCertificateEntry replaces an
               // existing trusted entry. From a stream with three certificates, only the third
               // remains. An alias that names a key entry makes it throw KeyStoreException
               // instead.
               certificateStore.setCertificateEntry(alias, certificate);
            }
            // True only means parsing and storing succeeded in memory; saveCertificatesToFile must
            // run to persist it.
            return true;
        } catch (KeyStoreException e) {
            LOC.logT(Severity.FATAL, "Error occurred while storing a certificate in the key store: " + e);
        } catch (CertificateException e) {
            LOC.logT(Severity.FATAL, "Error occurred while generating a X509 certificate from an input stream: " + e);
        } finally {
            try {
                certificateIS.close();
            } catch (Exception e) {
                LOC.logT(Severity.WARNING, "Couldn't close certificate file: " + e);
            }
        }
        return false;
    }


    /** Delete certificate from the key store for specified alias.
    */
    public boolean deleteCertificateByAlias(String alias) {
        if (LOC.beDebug()) {
            LOC.logT(Severity.DEBUG, "deleteCertificateByAlias(" + alias + ")");
        }

        try {
            // Returns true whenever deleteEntry does not throw; the removal lives only in memory
            // until saved.
            certificateStore.deleteEntry(alias);
            return true;
        } catch (KeyStoreException e) {
            LOC.logT(Severity.FATAL, "Error occured while removing a certificate from the key store: " + e);
        }
        return false;
    }


    /** Get Certificate objects for all certificates in the key store.
    */
    public Certificate[] getAllCertificates() {
        if (LOC.beDebug()) {
            LOC.logT(Severity.DEBUG, "getAllCertificates()");
        }

        Certificate[] certificates = null;
        try {
            // On a KeyStoreException the method returns null if size() failed, or the array filled
            // up to that point if a later call failed.
            certificates = new Certificate[certificateStore.size()];
            int index = 0;
            for (Enumeration certEnum = certificateStore.aliases(); certEnum.hasMoreElements(); ) {
                String alias = (String)certEnum.nextElement();
                // For a key entry, getCertificate returns the first certificate of its chain, so
                // every alias contributes one element.
                certificates[index++] = certificateStore.getCertificate(alias);
                if (LOC.beDebug()) {
                    LOC.logT(Severity.DEBUG, "alias: " + alias);
                }
            }
        } catch (KeyStoreException e) {
            LOC.logT(Severity.FATAL, "Error occurred while getting all certificates from key store: " + e);
        }

        return certificates;
    }

    /** Get X509Certificate objects for all certificates in the key store.
    */
    public X509Certificate[] getAllX509Certificates() {
        if (LOC.beDebug()) {
            LOC.logT(Severity.DEBUG, "getAllX509Certificates()");
        }

        X509Certificate[] x509Certs = null;
        try {
            x509Certs = new X509Certificate[certificateStore.size()];
            int index = 0;
            for (Enumeration certEnum = certificateStore.aliases(); certEnum.hasMoreElements(); ) {
                String alias = (String)certEnum.nextElement();
                // Each stored certificate must be an instance of the iaik X509Certificate class;
                // otherwise the cast throws ClassCastException, which is not caught here.
                x509Certs[index++] = (X509Certificate)certificateStore.getCertificate(alias);
                if (LOC.beDebug()) {
                    LOC.logT(Severity.DEBUG, "alias: " + alias);
                }
            }
        } catch (KeyStoreException e) {
            LOC.logT(Severity.FATAL, "Error occurred while getting all X509 certificates from key store: " + e);
        }

        return x509Certs;
    }


    /** Get all aliases currently in the key store.
    */
    public String[] getAllAliases() {
        if (LOC.beDebug()) {
            LOC.logT(Severity.DEBUG, "getAllAliases()");
        }
        try {
            // Unlike the two certificate listings, a failure here yields an empty array, never
            // null.
            String[] aliases = new String[certificateStore.size()];
            int index = 0;

            for (Enumeration en = certificateStore.aliases(); en.hasMoreElements(); ) {
                aliases[index++] = (String)en.nextElement();
            }
            return aliases;
        } catch (KeyStoreException e) {
            LOC.logT(Severity.FATAL, "Error while getting all aliases from key store: " + e);
        }
        return new String[0];
    }


    /**
     * Return certificate for specified alias.
     */
    public Certificate getCertificateByAlias(String alias) {
        if (LOC.beDebug()) {
            LOC.logT(Severity.DEBUG, "getCertificateByAlias(" + alias + ")");
        }
        try {
            // KeyStore.getCertificate returns null for an unknown alias, so null from this method
            // means either no such entry or a logged store error.
            return certificateStore.getCertificate(alias);
        } catch (KeyStoreException e) {
            LOC.logT(Severity.FATAL, "Error while getting a certificate for an alias '" + alias + "' from key store: " + e);
        }
        return null;
    }


    /** Save all certificates to the certificate file.
    */
    public void saveCertificatesToFile() {
        if (LOC.beDebug()) {
            LOC.logT(Severity.DEBUG, "saveCertificatesToFile()");
        }

        FileOutputStream fileOS = null;
        try {
            File keyStoreFile = new File(trustStore);
            // Opening the stream truncates the file at trustStore before store runs. The store is
            // written with the password and type given at creation.
            fileOS = new FileOutputStream(keyStoreFile);
            certificateStore.store(fileOS, trustStorePassword.toCharArray());
        } catch (Exception e) {
            LOC.logT(Severity.FATAL, "Error occurred while saving key store for trusted certificates to file '" + trustStore + "': " + e);
        } finally {
            try {
                // As in the constructor, a null fileIS after a failed open makes this close throw,
                // which is logged as a warning.
                fileOS.close();
            } catch (Exception e) {
                LOC.logT(Severity.WARNING, "Couldn't close key store file: " + e);
            }
        }
    }


    /** Add all certificates of the key store as trusted certificates to the chain verifier.
    */
    private void fillChainVerifier() throws KeyStoreException
    {
        if (LOC.beDebug()) {
            LOC.logT(Severity.DEBUG, "fillChainVerifier()");
        }

        // Every alias is added as trusted, key entries included through the first certificate of
        // their chain, and each must be an iaik X509Certificate for the cast to succeed.
        for (Enumeration certEnum = certificateStore.aliases(); certEnum.hasMoreElements(); ) {
            String alias = (String)certEnum.nextElement();
            Certificate certificate = certificateStore.getCertificate(alias);
            chainVerifier.addTrustedCertificate((X509Certificate)certificate);
            if (LOC.beDebug()) {
                LOC.logT(Severity.DEBUG, "alias: " + alias);
            }
        }
    }
}
