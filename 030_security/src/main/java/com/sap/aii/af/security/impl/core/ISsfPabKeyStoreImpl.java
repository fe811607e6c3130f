/*
 * Builds a certificate address book from the trusted-certificate entries of one or more KeyStores.
 * Construction puts each such certificate into three places: a fixed trusted array, a growable
 * list of known certificates, and a SimpleChainVerifier. isTrusted first asks the verifier whether
 * the certificate itself is trusted. If it is not, isTrusted orders a chain for it from the
 * known-certificate list and verifies that chain. Certificates added later through
 * addUntrustedCertificate only widen this chain building. getCertificates and
 * getCertificateBySubjectDN see only the trusted set captured at construction.
 */
package com.sap.aii.af.security.impl.core;

import com.sap.aii.security.lib.util.Categories;
import com.sap.security.api.ssf.ISsfPab;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import iaik.x509.ChainVerifier;
import iaik.x509.SimpleChainVerifier;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Vector;

/**
 * ISsfPab implementation based on the certificate entries of KeyStores. 
 *
 */
public class ISsfPabKeyStoreImpl implements ISsfPab
{
    static final Location LOCATION = Location.getLocation(ISsfProfileKeyStoreImpl.class);
    static final Category CATEGORY = Categories.SECURITY_ROOT;

    /**
     * Trusted certificates, fixed at construction and returned directly by getCertificates.
     */
    private X509Certificate[]       aTrustedX509Certificate = null;
    /**
     * Certificates usable for chain building: the trusted ones plus any added through
     * addUntrustedCertificate.
     */
    private Vector                  vX509Certificate        = null;
    /**
     * Holds only the trusted certificates and performs both the direct trust check and the chain
     * verification in isTrusted.
     */
    private SimpleChainVerifier     simpleChainVerifier     = null;

    public ISsfPabKeyStoreImpl( KeyStore[] aKeyStore )
    throws KeyStoreException
    {
        String METHOD = "ISsfPabKeyStoreImpl( KeyStore[] )";
    
        // Null and empty arrays are rejected up front. An instance therefore starts from at least
        // one KeyStore, although that KeyStore may hold no certificate entries.
        if ( aKeyStore == null )
        {
            throw new KeyStoreException("KeyStoreException in Method: " + METHOD + ". The KeyStore array == NULL.");
        }
       
        if ( aKeyStore.length == 0 )
        {
            throw new KeyStoreException("KeyStoreException in Method: " + METHOD + ". The KeyStore array is empty.");
        }
        
        simpleChainVerifier = new SimpleChainVerifier();
        
        Vector vTrustedX509Certificate = new Vector();
        vX509Certificate = new Vector();
        
        // Entries from every KeyStore are merged; a certificate present in two stores is added
        // twice.
        for ( int i = 0; i < aKeyStore.length; i++ )
        {
            // aliases() throws KeyStoreException for an uninitialised KeyStore, and that exception
            // propagates out of the constructor.
            Enumeration keystore_entries = aKeyStore[i].aliases();
            String alias = null;
            while ( keystore_entries.hasMoreElements() )
            {
                alias = (String) keystore_entries.nextElement();
                
                // isCertificateEntry selects trusted-certificate entries only, so certificates
                // attached to private key entries are not loaded.
                if ( alias != null && aKeyStore[i].isCertificateEntry( alias ) )
                {
                    Certificate certificate = null;
                    
                    try
                    {
                        certificate = aKeyStore[i].getCertificate( alias );
                        if ( certificate != null )
                        {
                            // A certificate of any type other than X509Certificate fails this cast
                            // and is reported, with its class name, as a KeyStoreException.
                            X509Certificate x509Certificate = (X509Certificate) certificate;
                            vX509Certificate.add(x509Certificate);
                            vTrustedX509Certificate.add(x509Certificate);
                            // The same certificate goes into all three collections, so the
                            // verifier and both lists agree right after construction.
                            simpleChainVerifier.addTrustedCertificate(x509Certificate);
                        }
                    }
                    catch ( java.lang.ClassCastException e )
                    {
                        String className = null;
                        if ( certificate != null )
                        {
                            className = certificate.getClass().getName();
                        }
                        CATEGORY.logThrowableT(
                                Severity.ERROR,
                                LOCATION,
                                "ISsfPabKeyStoreImpl.ISsfPabKeyStoreImpl( KeyStore[] )",
                                "ClassCastException. The java.security.cert.Certificate is of Class-Type: {0}.",
                                new Object[] { className },
                                e);
                        throw new KeyStoreException("ClassCastException in Method: " + METHOD
                                + ". The java.security.cert.Certificate is of Class-Type: " + className + ".");
                    }
                }
            }
        }
        
        // The array length equals the number of certificates collected; for example, stores
        // holding 3 and 2 certificate entries give a length of 5.
        aTrustedX509Certificate = new X509Certificate[vTrustedX509Certificate.size()];
        try
        {
            for ( int i = 0; i < vTrustedX509Certificate.size(); i++ )
            {
                aTrustedX509Certificate[i] = (X509Certificate) vTrustedX509Certificate.get(i);
            }
        }
        catch ( java.lang.ClassCastException e )
        {
            CATEGORY.logThrowableT(
                    Severity.ERROR, 
                    LOCATION, 
                    "ISsfPabKeyStoreImpl.ISsfPabKeyStoreImpl( KeyStore[] )",
                    "ClassCastException by setting the trusted X509Certificate array.",
                    new Object[] { },
                    e );
            throw new KeyStoreException("ClassCastException in Method: " + METHOD + ". By setting the trusted X509Certificate array");
        }
    }
    
    /**
     * The method adds a X.509 certificate to the internal X.509 certificate vector. 
     */
    public boolean addUntrustedCertificate( X509Certificate x509Certificate )
    {
        // Vector.add always returns true. The certificate is used for chain building in isTrusted
        // but is not added to the verifier or to the array read by getCertificates and
        // getCertificateBySubjectDN.
        return vX509Certificate.add(x509Certificate);
    }
    
    /**
     * Return the trusted certificates of the wrapped KeyStores.
     */
    public X509Certificate[] getCertificates()
    {
        // The internal array itself is returned, so a caller that changes its elements changes
        // what this instance holds.
        return aTrustedX509Certificate;
    }

    /**
     * Return a trusted certificate with specific subject distinguished name.
     */
    public X509Certificate getCertificateBySubjectDN( String subjectDN )
    {    
        X509Certificate x509Certificate = null;
        
        // Returns null for a null DN or when nothing matches. The DN is compared by exact string
        // equality with getSubjectDN().getName(), and the first matching trusted certificate wins.
        if ( aTrustedX509Certificate != null && subjectDN != null )
        {
            for ( int i = 0; i < aTrustedX509Certificate.length; i++ )
            {
                if (subjectDN.equals(aTrustedX509Certificate[i].getSubjectDN().getName()) )
                {
                    x509Certificate = aTrustedX509Certificate[i];   
                    break;
                }
            }
        }
        
        return x509Certificate;
    }
    
    /**
     * Check if the passed X.509 certificate is trusted or can be verified by a chain to a trusted certificate.
     */
    public boolean isTrusted( X509Certificate x509Certificate )
    {    
        String METHOD = "isTrusted( X509Certificate )";

        boolean isTrusted = false;
        
        // A null certificate, or an empty list of known certificates, yields false without
        // consulting the verifier.
        if ( simpleChainVerifier != null && x509Certificate != null &&
             vX509Certificate != null && !vX509Certificate.isEmpty() )
        {
            try
            {
                // First checks whether the certificate itself is one of the trusted ones; a chain
                // is built only if it is not.
                isTrusted = simpleChainVerifier.isTrustedCertificate(x509Certificate);
                if ( !isTrusted )
                {
                    // The Vector is copied into a fresh array on every call because
                    // orderCertificateChain takes an array; the copy includes certificates added
                    // as untrusted.
                    X509Certificate[] aX509Certificate = new X509Certificate[vX509Certificate.size()];
                    
                    for ( int i = 0; i < vX509Certificate.size(); i++ )
                    {
                        aX509Certificate[i] = (X509Certificate) vX509Certificate.get(i);
                    }
                    
                    // Orders a chain that starts at the given certificate and uses issuers from
                    // the known certificates. verifyChain then checks that ordered chain against
                    // the verifier's trusted certificates.
                    X509Certificate[] x509CertificateChain = ChainVerifier.orderCertificateChain(x509Certificate,aX509Certificate);
                    // A null chain leaves the result false.
                    if ( x509CertificateChain != null )
                        isTrusted = ((ChainVerifier) simpleChainVerifier).verifyChain(x509CertificateChain);
                }
            }
            catch ( java.security.cert.CertificateException e )
            {
                // A CertificateException from the chain steps is logged and not rethrown, so the
                // method returns false instead of throwing.
                CATEGORY.logThrowableT(
                        Severity.ERROR,
                        LOCATION,
                        "ISsfPabKeyStoreImpl.isTrusted( X509Certificate )",
                        "CertificateException. A required issuer certificate cannot be found in the set of certificates or there is some error in the certificate chain.",
                        new Object[] { },
                        e);
            }
        }
        
        return isTrusted;
    }
}
