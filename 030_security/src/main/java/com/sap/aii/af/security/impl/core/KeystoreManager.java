/*
 * Looks up keys and certificates in a caller-supplied KeyStore, either by an alias with an
 * optional password or by an exact subject DN string. The alias constructor only stores its
 * arguments, and getPrivateKey, getCertificate and getCertificateChain then re-check the alias
 * against the store on every call. They log each store error before wrapping it in
 * KeystoreException. The subject-DN constructor leaves the alias null, so those three methods
 * throw until getCertificateBySubjectDN has copied the alias of a matching trusted-certificate
 * entry into the shared alias field. Nothing is cached, so every call reads the store again.
 */
package com.sap.aii.af.security.impl.core;

import com.sap.aii.af.security.impl.exception.KeystoreException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The KeystoreManager facilitates the lookup
 * of Keys and Certificates in a given Java KeyStore.
 *
 */


public class KeystoreManager implements Profile {

    // initialize the logging
    static final Location LOCATION = Location.getLocation( KeystoreManager.class );
    static final Category CATEGORY = Categories.SECURITY_ROOT;
    
    // instance variables
    private  KeyStore keyStore = null;
    /**
     * Null after the subject-DN constructor; getCertificateBySubjectDN fills it from a matching
     * entry, and the three alias-based getters read it.
     */
    private  String alias = null;
    /**
     * Kept as a String and turned into a char array on each getPrivateKey call; a null value is
     * passed to KeyStore.getKey as a null array.
     */
    private  String password = null;
    /**
     * Set only by the subject-DN constructor and compared by exact string equality in
     * getCertificateBySubjectDN.
     */
    private  String subjectDN = null;
    /**
     * Never assigned in this class, so it stays false and the check in getCertificateBySubjectDN
     * always lets the alias be overwritten.
     */
    private  boolean aliasSet = false;
   
    /**
     * The Constructor
     * @param       keyStore is the KeyStore
     * @param       alias of the Key inside the KeyStore.
     * @param       password to access the Key inside the KeyStore (can be null).
     */
    public KeystoreManager( final KeyStore keyStore, final String alias, final String password ) throws KeystoreException {

        final String METHOD = "KeystoreManager( KeyStore, String, String )";

        if ( keyStore == null )
            throw new KeystoreException( "IllegalArgumentException in Method: " + METHOD + ". The KeyStore == NULL." );
            
        if ( alias == null )
            throw new KeystoreException( "IllegalArgumentException in Method: " + METHOD + ". The Alias == NULL." );

        if ( LOCATION.beDebug() )
            LOCATION.debugT( CATEGORY, "KeystoreManager." + METHOD , "KeyStore: {0}, Alias: {1}, Password: {2}.", new Object[] {keyStore, alias, "*****"} );

        // Only references are stored here; an alias missing from the store is not detected until a
        // later lookup throws.
        this.keyStore = keyStore;
        this.alias = alias;
        this.password = password;

    }

    /**
     * The Constructor
     * Mostly only used for certificate look up as no aliases but only the subject or issuer dn exists in a client keystore.
     * @param       keyStore is the KeyStore
     * @param       subjectDN key= value, value seperated by ",". Carefully use spaces, must be the same as of the certificate!
     * @throws      KeystoreException.
     */
    public KeystoreManager( final KeyStore keyStore, final String subjectDN ) throws KeystoreException 
    {
        final String METHOD = "KeystoreManager( KeyStore, String )";
        if ( keyStore == null )
            throw new KeystoreException( "IllegalArgumentException in Method: " + METHOD + ". The KeyStore == NULL." );

        if ( subjectDN == null )
            throw new KeystoreException( "IllegalArgumentException in Method: " + METHOD + ". The Subject-DN == NULL." );

        if ( LOCATION.beDebug() )
            LOCATION.debugT( CATEGORY, "KeystoreManager." + METHOD , "KeyStore: {0}, Subject-DN: {1}.", new Object[] {keyStore,  subjectDN} );

        // The alias field stays null, so the alias-based getters throw until
        // getCertificateBySubjectDN finds a match.
        this.keyStore = keyStore;
        this.subjectDN = subjectDN;
    }


 
 /**
     * Returns the private key from the the KeyStore.
     * @return       java.security.PrivateKey
     */
    public PrivateKey getPrivateKey() throws KeystoreException 
    {
        final String METHOD = "getPrivateKey()";

        Key key = null;
        PrivateKey privateKey = null;
        char[] cPassword = null;

        // This is the case for a manager built from a subject DN before any successful
        // getCertificateBySubjectDN call.
        if ( alias == null )
            throw new KeystoreException( "IllegalArgumentException in Method: " + METHOD + ". The Alias == NULL." );

        try
        {
            if ( !keyStore.containsAlias( alias ) )
                throw new KeystoreException( METHOD + "Alias not in KeyStore View" + alias );

            // Trusted-certificate entries are rejected here, whereas getCertificate accepts both
            // kinds of entry.
            if ( !keyStore.isKeyEntry( alias ) )
                throw new KeystoreException( METHOD + "Alias is not a Key" );

            if ( password != null )
                cPassword = password.toCharArray();

            // Both guards have already passed, so the alias exists and names a key entry; a wrong
            // password surfaces as UnrecoverableKeyException below.
            key = keyStore.getKey( alias, cPassword );
        }
        catch (KeyStoreException kse)
        {
            // A KeyStoreException, for example from a store that was never loaded, is logged with
            // its stack trace and then replaced. Only a fixed message goes into the new
            // KeystoreException, so the caught exception appears only in the log.
            CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "KeystoreManager." + METHOD, "KeyStoreException. The requested keystore type is not available in the default provider package or any of the other provider packages that were searched.", new Object[0], kse);
            throw new KeystoreException( "KeyStoreException in Method: " + METHOD + ". The requested keystore type is not available in the default provider package or any of the other provider packages that were searched.");
        }
        catch (NoSuchAlgorithmException nsae )
        {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "KeystoreManager." + METHOD, "NoSuchAlgorithmException. The algorithm is not available in the environment.", new Object[0], nsae);
            throw new KeystoreException( "NoSuchAlgorithmException in Method: " + METHOD + ". The algorithm is not available in the environment.");
        }
        catch (UnrecoverableKeyException uke )
        {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "KeystoreManager." + METHOD, "UnrecoverableKeyException. The key cannot be recovered (e.g., the given password is wrong).", new Object[0], uke);
            throw new KeystoreException( "UnrecoverableKeyException in Method: " + METHOD + ". The key cannot be recovered (e.g., the given password is wrong)." );
        }

        try
        {
            // A null key casts to null and is returned as null. A secret key stored under a key
            // entry fails the cast and becomes a KeystoreException.
            privateKey = (PrivateKey)key;
        }
        catch ( ClassCastException cce )
        {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "KeystoreManager." + METHOD, "ClassCastException. (PrivateKey)key.", new Object[0], cce);
            throw new KeystoreException( "ClassCastException in Method: " + METHOD + ". (PrivateKey)key." );
        }

        return privateKey;
    }

    /**
     * Returns the Certificate from the KeyStore. Null is returned if the alias has no certificate.
     * @return       java.security.cert.Certificate
     */
    public Certificate getCertificate() throws KeystoreException {

        final String METHOD = "getCertificate()";

        if ( alias == null )
            throw new KeystoreException( "IllegalArgumentException in Method: " + METHOD + ". The Alias == NULL." );

        Certificate certificate = null;

        try {

            if ( !keyStore.containsAlias( alias ) ) 
                throw new KeystoreException( "Method: " + METHOD + ". Alias not in KeyStore View: " + alias );
            
            // For a key entry the store returns the first certificate of its chain; for a trusted
            // entry it returns that entry's certificate; otherwise the result is null.
            certificate = keyStore.getCertificate( alias );

            } catch ( KeyStoreException kse ) {

            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "KeystoreManager." + METHOD, "KeyStoreException. The requested keystore type is not available in the default provider package or any of the other provider packages that were searched.", new Object[0], kse);
            throw new KeystoreException( "KeyStoreException in Method: " + METHOD + ". The requested keystore type is not available in the default provider package or any of the other provider packages that were searched.");
            
            }
        return certificate;
    }


/**
     * Returns the Certificate chain from the KeyStore. Null is returned if the alias has no certificate chain.
     * @return       java.security.cert.Certificate[]
     */
    public Certificate[] getCertificateChain() throws KeystoreException {

        final String METHOD = "getCertificateChain()";

        if ( alias == null )
            throw new KeystoreException( "IllegalArgumentException in Method: " + METHOD + ". The Alias == NULL." );

        Certificate[] certificateChain = null;

        try {

            if ( !keyStore.containsAlias( alias ) ) 
                throw new KeystoreException( "Method: " + METHOD + ". Alias not in KeyStore View: " + alias );
            
            // Only key entries carry a chain, so a trusted-certificate alias yields null here
            // rather than an exception.
            certificateChain = keyStore.getCertificateChain( alias );

            } catch ( KeyStoreException kse ) {

            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "KeystoreManager." + METHOD, "KeyStoreException. The requested keystore type is not available in the default provider package or any of the other provider packages that were searched.", new Object[0], kse);
            throw new KeystoreException( "KeyStoreException in Method: " + METHOD + ". The requested keystore type is not available in the default provider package or any of the other provider packages that were searched.");
            
            }
        return certificateChain;
    }




    /**
     * Returns the Certificates from the KeyStore or client KeyStore using the subject dn.
     * The alias of a matching certificate entry is stored as the alias of this manager.
     * Null is returned if no certificate matches.
     * @return X509Certificate[]
     * @throws      KeystoreException.
     */
    public X509Certificate[] getCertificateBySubjectDN() throws KeystoreException 
    {
        final String METHOD = "getCertificateBySubjectDN()";

        if ( subjectDN == null )
            throw new KeystoreException( "IllegalArgumentException in Method: " + METHOD + ". The Subject-DN == NULL." );

        X509Certificate x509Certificate = null;
        X509Certificate [] aX509Certificate = null;
        Vector vCertificate = new Vector();

        // needed for key store view
        Enumeration keystore_entries;
        // This local shadows the field; the field is written explicitly through this.alias.
        String alias = null;
        try {

                // Entries are visited in the order the KeyStore implementation enumerates them,
                // and that order decides which alias ends up stored.
                keystore_entries = keyStore.aliases();
                while (keystore_entries.hasMoreElements()) {
                    alias = (String) keystore_entries.nextElement();
                    // Key entries are skipped even when their certificate has the wanted subject,
                    // so only trusted certificates can match.
                    if (keyStore.isCertificateEntry(alias)) {
                         // A trusted entry holding a non-X.509 certificate throws
                         // ClassCastException here, which the handler below converts.
                         x509Certificate = (X509Certificate) keyStore.getCertificate(alias);
                         // Provider-formatted names must equal the constructor argument character
                         // for character, so "CN=A, O=B" does not match "CN=A,O=B".
                         if (x509Certificate.getSubjectDN().getName().equals(subjectDN)) {
                             vCertificate.add(x509Certificate);
                             // Because aliasSet stays false, each match overwrites the field. If
                             // entries "a" then "b" both match, the array has two certificates and
                             // the stored alias is "b".
                             if (!aliasSet) this.alias = alias; 
                         }
                    }
                }//end while alias

                // With no match the method returns null, not an empty array, and leaves the alias
                // field unchanged.
                if (vCertificate.size() > 0) {
                    aX509Certificate = new X509Certificate[vCertificate.size()];
                
                    for (int i=0; i<vCertificate.size(); i++) {
                        aX509Certificate[i] = (X509Certificate) vCertificate.elementAt(i);
                        if ( LOCATION.beDebug() )
                              LOCATION.debugT( CATEGORY, "KeystoreManager." + METHOD , "X509Certificate[" + i + "]: {0}", new Object[] {aX509Certificate[i]});
                    }
                }

            }
            catch ( KeyStoreException kse )
            {
              CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "KeystoreManager." + METHOD, "KeyStoreException. The requested keystore type is not available in the default provider package or any of the other provider packages that were searched.", new Object[0], kse);
              throw new KeystoreException( "KeyStoreException in Method: " + METHOD + ". The requested keystore type is not available in the default provider package or any of the other provider packages that were searched.");
            }
            catch ( ClassCastException cce )
            {
              // This handler covers the cast of each trusted entry's certificate and turns it into
              // a KeystoreException after logging it.
              CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "KeystoreManager." + METHOD, "ClassCastException. (X509Certificate)vCertificate.elementAt(i).", new Object[0], cce);
              throw new KeystoreException( "ClassCastException in Method: " + METHOD + ". (X509Certificate)vCertificate.elementAt(i)." );
            }

      return aX509Certificate;
  }

}
